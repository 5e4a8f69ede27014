// Stand-in for the Baidu search SDK's PoiInfo (com.baidu.mapapi.search.core): a named place,
// Parcelable.
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * Only name and location exist and are parcelled here, unlike the SDK's PoiInfo, which also
 * carries uid, address and city.
 */
public class PoiInfo implements Parcelable {

	public String name;
	public LatLng location;

	public PoiInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeParcelable(location, flags);
	}

	public static final Parcelable.Creator<PoiInfo> CREATOR = new Parcelable.Creator<PoiInfo>() {
		public PoiInfo createFromParcel(Parcel in) {
			PoiInfo poi = new PoiInfo();
			poi.name = in.readString();
			poi.location = in.readParcelable(LatLng.class.getClassLoader());
			return poi;
		}

		public PoiInfo[] newArray(int size) {
			return new PoiInfo[size];
		}
	};
}
