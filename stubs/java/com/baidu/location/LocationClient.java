// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), a device: after start()
// the listeners get a fix on the main thread, FIRST_FIX ms later and then every scan span (one fix
// only for a span under 1000 ms, as the SDK does) until stop(). The fix is the place named by the
// system property baidu.device.place (see com.baidu.stub.Places), read at each fix.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.stub.Places;

public class LocationClient {

	private static final long FIRST_FIX = 1000;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		public void run() {
			if (option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
			BDLocation location = new BDLocation(Places.device());
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) return;
		started = true;
		handler.postDelayed(fix, FIRST_FIX);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}
