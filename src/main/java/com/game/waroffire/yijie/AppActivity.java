/*
 * The game's launch activity. On creation it gives itself to RSToolHelper and ZCocos2dxHelper as
 * their saved context, joins RSToolHelper's activity list and starts AEECCCharge. Each later
 * lifecycle step is then passed on to AEECCCharge. onDestroy leaves the list and tells AEECCCharge
 * before the engine's own teardown runs.
 */
package com.game.waroffire.yijie;

import android.os.Bundle;

import com.rs.tool.RSToolHelper;
import com.rs.util.ZCocos2dxHelper;
import com.zm.cccharge.AEECCCharge;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RSToolHelper.saveContext(this);
		ZCocos2dxHelper.saveContext(this);
		RSToolHelper.getInstance().addActivity(this);
		AEECCCharge.chargeInit(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AEECCCharge.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AEECCCharge.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AEECCCharge.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AEECCCharge.onRestart();
	}

	@Override
	protected void onDestroy() {
		RSToolHelper.getInstance().removeActivity(this);
		AEECCCharge.onDestroy();
		super.onDestroy();
	}
}
