/*
 * Builds the device and app part of the order request: protocol version 10, SIM and device ids
 * from PhoneUtils, version and app id string resources, and the partner channel. Any exception
 * yields null, and reqOrderId then sends no order fields.
 */
package com.zm.cccharge;

import android.content.Context;

import com.rs.util.ZCocos2dxHelper;
import com.zm.cccharge.util.PhoneUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderData {
	
	public static JSONObject getOrderBase(Context context){
		
		JSONObject jobj = new JSONObject();
    	
    	try 
    	{
    		PhoneUtils phoneInfo = PhoneUtils.getInfo(context);
    		jobj.put("prover", 10);
			jobj.put("imsi", phoneInfo.getImsi());
			jobj.put("iccid", phoneInfo.getIccid());
			jobj.put("imei", phoneInfo.getImei());
			jobj.put("apkver", CCChargeUtil.GetResourceString(context, "apkversion"));
			jobj.put("apkid", CCChargeUtil.GetResourceString(context, "mz_appid"));
			jobj.put("partner", ZCocos2dxHelper.getChannel());
	    }
		catch(Exception ex)
		{
			jobj = null;
			new JSONException("json input error").printStackTrace();
		}
		
		return jobj;
	}

}
