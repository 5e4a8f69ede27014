// Stand-in for the ConvenientBanner library's page holder (com.bigkoo.convenientbanner.holder.Holder
// in the real library): makes a page's view and shows one data item in it.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

	View createView(Context context);

	void updateUI(Context context, int position, T data);
}
