package com.draravio.activity;

import com.alibaba.fastjson.JSONObject;
import com.draravio.AppTestSupport;
import com.draravio.common.SystemManager;
import com.pririfen.common.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P8ScratchTest {
	@Test
	public void explore() {
		AppTestSupport.reset();
		JSONObject m = AppTestSupport.register("13900000001", "123456", "王师傅", true);
		System.out.println("MASTER " + m);
		AppTestSupport.storeLogin("13900000001", "123456");
		MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.waitFor("login", () -> SystemManager.getInstance().isLogined());
		System.out.println("logged in; myPt=" + MainActivity.myPt + " sfsf=" + PreferencesManager.getInstance().getBoolean("sfsf"));
		AppTestSupport.waitFor("fix", () -> MainActivity.myPt != null);
		System.out.println("myPt=" + MainActivity.myPt);
		System.out.println(AppTestSupport.screen(main));
	}
}
