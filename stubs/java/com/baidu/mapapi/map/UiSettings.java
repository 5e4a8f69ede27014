// Stand-in for the Baidu map SDK's UiSettings (com.baidu.mapapi.map): the plain map has no overlooking
// gesture to switch.
package com.baidu.mapapi.map;

public class UiSettings {
	public void setOverlookingGesturesEnabled(boolean enabled) {
	}
}
