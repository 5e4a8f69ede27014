/*
 * Checks, under Robolectric, the parameter string and service address Connection builds, and the
 * distance and time texts CommonUtil formats from metres.
 */
package com.draravio.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionTest {

	@Test
	public void paramCarriesSessionAndService() {
		Connection.setSessionId("s1");
		assertEquals("sessionId/=/s1/;/serviceId/=/publicApiLoginService/;/dataFormat/=/2",
				Connection.getParam("publicApiLoginService"));
	}

	@Test
	public void serviceAddressFollowsServerAddress() {
		Connection.setAddressUrl("http://127.0.0.1:1/x/");
		assertEquals("http://127.0.0.1:1/x/pages/springMvcEntry/service.do", Connection.getApiUrl());
	}

	@Test
	public void distanceInKilometresAndTimeInQuarterKilometres() {
		// 999 m reading 1 and 2500 m reading 2 rule out both truncation and ceiling: 0.999 goes
		// up, while 2.5 does not.
		assertEquals("1", CommonUtil.getDistance(999));
		assertEquals("2", CommonUtil.getDistance(2500));
		// Time is metres over 250: 249 gives 0.996, which reads 1, and 1000 gives exactly 4.
		assertEquals("1", CommonUtil.getTime(249));
		assertEquals("4", CommonUtil.getTime(1000));
	}
}
