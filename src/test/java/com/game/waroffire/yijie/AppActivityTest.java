/*
 * Starts the activity and checks that creation initialises SFOnlineHelper and sets the
 * supported-SDK string. It then drives the rest of the lifecycle and checks that each step reached
 * the SDK's log.
 */
package com.game.waroffire.yijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.zm.cccharge.AEECCCharge;

import java.util.List;

import org.junit.Test;

public class AppActivityTest extends AppTestBase {
	@Test
	public void startInitialisesTheModuleAndForwardsTheLifecycle() {
		start();
		List<String> sdk = log(SFOnlineHelper.TAG);
		assertTrue(sdk.contains("onCreate"));
		assertTrue(sdk.contains("setLoginListener"));
		assertTrue(sdk.contains("onResume"));
		assertEquals("index=4&gameid=10001", AEECCCharge.getSupportSdk());

		// Steps taken in the order Android allows; each one must appear under SFOnlineHelper's
		// tag.
		controller.pause().stop().restart().destroy();
		sdk = log(SFOnlineHelper.TAG);
		assertTrue(sdk.containsAll(List.of("onPause", "onStop", "onRestart", "onDestroy")));
	}
}
