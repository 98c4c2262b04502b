/*
 * getInfo ignores its context and builds a new instance on each call. The getters keep no state of
 * their own and answer whatever ZCocos2dxHelper answers.
 */
package com.zm.cccharge.util;

import android.content.Context;

import com.rs.util.ZCocos2dxHelper;

/**
 * The phone's SIM and device ids, read through ZCocos2dxHelper with the context saved there.
 */
public class PhoneUtils {
	public static PhoneUtils getInfo(Context context) {
		return new PhoneUtils();
	}

	public String getImsi() {
		return ZCocos2dxHelper.getImsi();
	}

	public String getIccid() {
		return ZCocos2dxHelper.getIccid();
	}

	public String getImei() {
		return ZCocos2dxHelper.getImei();
	}
}
