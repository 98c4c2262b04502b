/*
 * Stand-in for the channel's login and pay SDK (com.snowfish.cn.ganga.helper), a sign-in and
 * billing service that no registry serves. No server behind it: init answers success; login signs
 * in the account handed to signIn beforehand (as a player would type it) and fails when there is
 * none; logout reports onLogout; exit has no exit screen of its own; payExtend answers unpaid unless
 * a test's own call to setPaid said paid. Answers are posted to the main thread, as the SDK answers
 * later. Every call is logged under the tag "SFOnlineHelper".
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SFOnlineHelper {
	public static final String TAG = "SFOnlineHelper";
	private static SFOnlineLoginListener mLoginListener = null;
	private static SFOnlineUser mAccount = null;
	private static boolean mPaid = false;

	/** The account the next login signs in; null makes it fail. */
	public static void signIn(SFOnlineUser account) {
		mAccount = account;
	}

	/** Only a test's own call makes payExtend answer paid. */
	public static void setPaid(boolean paid) {
		mPaid = paid;
	}

	private static void answer(Runnable reply) {
		new Handler(Looper.getMainLooper()).post(reply);
	}

	public static void onCreate(Activity activity, final SFOnlineInitListener listener) {
		Log.i(TAG, "onCreate");
		answer(() -> listener.onResponse("success", ""));
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		Log.i(TAG, "setLoginListener");
		mLoginListener = listener;
	}

	public static void login(Activity activity, final Object customParams) {
		Log.i(TAG, "login " + customParams);
		final SFOnlineUser account = mAccount;
		answer(() -> {
			if (account != null) {
				mLoginListener.onLoginSuccess(account, customParams);
			} else {
				mLoginListener.onLoginFailed("no account", customParams);
			}
		});
	}

	public static void logout(Activity activity, final Object customParams) {
		Log.i(TAG, "logout " + customParams);
		answer(() -> mLoginListener.onLogout(customParams));
	}

	public static void exit(Activity activity, final SFOnlineExitListener listener) {
		Log.i(TAG, "exit");
		answer(listener::onNoExiterProvide);
	}

	public static void payExtend(Context context, int unitPrice, String itemName, String payCode,
			String remain, int count, final String orderId, String callbackUrl,
			final SFOnlinePayResultListener listener) {
		Log.i(TAG, "payExtend unitPrice=" + unitPrice + " itemName=" + itemName + " payCode=" + payCode
				+ " remain=" + remain + " count=" + count + " orderId=" + orderId
				+ " callbackUrl=" + callbackUrl);
		final boolean paid = mPaid;
		answer(() -> {
			if (paid) {
				listener.onSuccess(orderId);
			} else {
				listener.onFailed("unpaid");
			}
		});
	}

	public static void setData(Context context, String key, String value) {
		Log.i(TAG, "setData " + key + " " + value);
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		Log.i(TAG, "setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " "
				+ zoneName);
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public static void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}
}
