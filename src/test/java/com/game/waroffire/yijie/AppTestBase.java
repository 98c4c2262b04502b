/*
 * Base for the Robolectric tests. resetModule clears the static state that the charge module and
 * SFOnlineHelper keep between tests. start launches AppActivity and runs the work it posted. Tests
 * then read results from the shadow log by tag.
 */
package com.game.waroffire.yijie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.zm.cccharge.AEECCCharge;
import com.zm.cccharge.CCChargeInter;
import com.zm.cccharge.yisdk.Charge1Sdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game's activity as the launcher does, with the module's singletons new. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void resetModule() throws ReflectiveOperationException {
		// mExtendCharge is private and static, so it is nulled by reflection; otherwise an earlier
		// test's charge object would carry over.
		Field charge = CCChargeInter.class.getDeclaredField("mExtendCharge");
		charge.setAccessible(true);
		charge.set(null, null);
		Charge1Sdk.mInst = null;
		AEECCCharge.mSupportSdk = "";
		// No account is signed in and payments answer unpaid, so a test must opt in to a
		// successful login or payment.
		SFOnlineHelper.signIn(null);
		SFOnlineHelper.setPaid(false);
	}

	protected AppActivity start() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs create, start, resume and the other launch steps, so both onCreate and
		// onResume reach the activity.
		controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
		activity = controller.get();
		// SFOnlineHelper posts its init answer to the main looper; idling delivers it before the
		// test looks.
		idle();
		return activity;
	}

	/** The manifest's meta-data as the app reads it; a test may change it. */
	protected Bundle metaData() {
		// The live package info is returned, so puts on this Bundle change what later meta-data
		// reads see.
		return shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
	}

	protected static void idle() {
		// Robolectric's paused main looper runs posted tasks only when it is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages logged under the tag: "charge" for the game's native side, SFOnlineHelper.TAG for the SDK. */
	protected static List<String> log(String tag) {
		List<String> messages = new ArrayList<>();
		// Entries pile up across calls, so callers compare sizes or index from the start to pick
		// out new ones.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
