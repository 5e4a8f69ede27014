// Stand-in for xUtils 2's com.lidroid.xutils.view.annotation.ContentView: names an Activity's
// layout. Only xUtils' ViewUtils.inject reads it, and the app sets its layouts itself.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	int value();
}
