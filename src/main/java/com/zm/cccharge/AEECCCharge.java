/*
 * Connects a Cocos2d-x game's native code to an Android payment SDK. chargeInit stores the
 * context, builds a main-looper Handler and registers it with the Charge1Sdk singleton. Pay
 * results and common messages sent to that handler are posted onto the GL thread and delivered to
 * the native payResult or onCommMessage. startPay keeps a copy of the request and may show a
 * confirmation dialog. startPayImp then reads the charge SDK index from manifest metadata and
 * queues a task with CCChargeInter. Most static methods read mCtx, so chargeInit must run first.
 */
package com.zm.cccharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.rs.util.ZCocos2dxHelper;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.zm.cccharge.yisdk.Charge1Sdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AEECCCharge {
	public static final String TAG = "cocos";
	public final static int MSGID_PAY_RESULT = 0;
	public static final int MSGID_COMM_MSG	= 1;
	
	public static final int COMM_MSG_TYPE_LOGIN   = 0;
	public static final int COMM_MSG_TYPE_LOGOUT  = 1;
	
	static Context mCtx=null;
	private static Handler mResultHandler = null;
	
	public  static String mSupportSdk="";
	
	private static int luaPayCallbackFunction = -999;
	private static int luaEventCallbackFunction = -999; 
	
	static{
		// Loads libcharge, which backs the native init, payResult and onCommMessage, before any of
		// them can be called.
		System.loadLibrary("charge");
	}
	
	static native void init();
	public void showFloatButton() {}
	public void hideFloatButton() {}
	static native boolean payResult(int ret, Object obj);
	public static void chargeInit(Context ctx){
		mCtx = ctx;
		
		// Pay results from the SDK, the cancel path in startPay and the exit dialog's listener all
		// arrive at this one handler.
		mResultHandler = new Handler(ctx.getMainLooper()){
			public void handleMessage(android.os.Message msg){
				if(msg.what == AEECCCharge.MSGID_PAY_RESULT && mCtx != null){					
					// Copies arg1 and obj into a new Message because the looper recycles msg once
					// handleMessage returns, while the runnable runs later on the GL thread.
					final Message result = new Message();
					result.arg1 = msg.arg1;
					result.obj = msg.obj;
					((Cocos2dxActivity)mCtx).runOnGLThread(new Runnable() {
						public void run() {						
							payResult(result.arg1, result.obj);
						}
					});
				}
				if(msg.what == AEECCCharge.MSGID_COMM_MSG && mCtx != null){
					// Makes the same kind of copy; arg2 reaches native code as text, so
					// BUTTON_POSITIVE (-1) arrives as "-1".
					final Message comm = Message.obtain(msg);
					((Cocos2dxActivity)mCtx).runOnGLThread(new Runnable() {
						public void run() {									
							if(comm != null)	{
								onCommMessage(comm.arg1, String.valueOf(comm.arg2), comm.obj);
							}
						}
					});

				}
			}
			
		};
		//初始化充值
		Charge1Sdk ch1 = Charge1Sdk.getInstance(mCtx);
		if(ch1!=null){
			ch1.initSDK();
			ch1.setCCChargeHandler(mResultHandler);
			// Appends rather than assigns, so a second chargeInit joins two strings such as
			// "index=3&gameid=1001" end to end.
			mSupportSdk+="index="+ getChargeSdk()+"&gameid="+ getGameID();
			
		}
			
	}
	
	/**
	 * Only the positive button acts: it sends a LOGOUT common message whose obj is "exit", so
	 * native code receives (1, "-1", "exit"). This needs mResultHandler, which chargeInit creates.
	 */
	static DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which){
		switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				Message msg = mResultHandler.obtainMessage();
				msg.what = MSGID_COMM_MSG;
				msg.arg1 = COMM_MSG_TYPE_LOGOUT;
				msg.arg2 = DialogInterface.BUTTON_POSITIVE;
				msg.obj = "exit";
				mResultHandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}		
	};
	
	
	/**
	 * The message text is applied only when the dialog is created, so a second call with new text
	 * while the dialog exists keeps the old text.
	 */
	public static void showWaitDlg(final String msg){
		Handler onMainThread = new Handler(mCtx.getMainLooper());
		onMainThread.post(new Runnable() {
			public void run() {
				synchronized(mDialogMutex){
					if(mProgressDialog == null){						
						mProgressDialog = new ProgressDialog(mCtx);	
						mProgressDialog.setIndeterminate(true);
						mProgressDialog.setMessage(msg);
						mProgressDialog.setCancelable(false);
					}
					if(!mProgressDialog.isShowing()){
						mProgressDialog.show();
					}
				}
	        }
	    });
		
	}	
	
	public static void dismissWaitDlg(){
		Handler onMainThread = new Handler(mCtx.getMainLooper());
		onMainThread.post(new Runnable() {
			public void run() {
				synchronized(mDialogMutex){
					if(mProgressDialog != null){
						mProgressDialog.dismiss();
					}
					// Clearing the field lets the next showWaitDlg build a fresh dialog carrying
					// its own message.
					mProgressDialog = null;
				}
	        }
	    });
	}
	
	public static void exit() {
		Charge1Sdk sdk = Charge1Sdk.getInstance(null);
		sdk.go2Exit();
	}
	
	
	
	public static int gotoSDKCharge(Bundle chargeInfo){
		CCChargeInter sdkCharge = CCChargeInter.GetInstance(mCtx);
		sdkCharge.gotoSDKCharge(chargeInfo);
		// Returns 0 whatever the charge call does.
		return 0;
	}
	public static Bundle obtainBundle(){
		return new Bundle();
	}
	public static void putBundleInt(Bundle bundle, String key, int value){
		bundle.putInt(key, value);
	}
	public static void putBundleString(Bundle bundle, String key, String value){
		// A null value is skipped, so the key stays absent rather than mapping to null.
		if(null != value){
			bundle.putString(key, value);
		}
	}
	
	public static void onDestroy(){
		SFOnlineHelper.onDestroy((Activity) mCtx);
	}
	public static void onPause() {
		SFOnlineHelper.onPause((Activity) mCtx);
	}
	public static void onRestart() {
		SFOnlineHelper.onRestart((Activity) mCtx);
	}
	public static void onResume() {
		SFOnlineHelper.onResume((Activity) mCtx);
	}
	public static void onStop() {
		SFOnlineHelper.onStop((Activity) mCtx);
	}
	
	public static String getChargeSdk(){
		String strValue = null;
		ApplicationInfo appInfo;
		
		try {
			appInfo = mCtx.getPackageManager().getApplicationInfo(mCtx.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt gives 0 for a missing key, so an absent entry yields "0". Null is
			// returned only when the package lookup fails.
			strValue = String.valueOf(appInfo.metaData.getInt("extent_chargesdk"));
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			return strValue;
		}
		return strValue;
	}
	
	public static String getGameID(){
		String strValue = null;
		ApplicationInfo appInfo;
		
		try {
			appInfo = mCtx.getPackageManager().getApplicationInfo(mCtx.getPackageName(), PackageManager.GET_META_DATA);
			strValue = String.valueOf(appInfo.metaData.getInt("sdkgameid"));
		} catch (PackageManager.NameNotFoundException e1) {			
			e1.printStackTrace();
			return strValue;
		}
		return strValue;
	}
	
	public static String getSupportSdk(){
		Log.d("aee", mSupportSdk);
		return mSupportSdk;
	}

	/**
	 * Holds a copy of the latest request for the confirm listener, which runs after startPay has
	 * returned.
	 */
	private static Bundle mPayData = null;
	public static int startPay(Bundle payData) {
		String strExpand = payData.getString("expand");
		int paySdkType = CCChargeUtil.parsePaySdkType(strExpand);
		mPayData = new Bundle(payData);
		if(needShowPayConfirmTip(paySdkType)){
        	View.OnClickListener confirmListener = new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// 支付请求
					startPayImp(mPayData);
					CCChargeDialogHelper.dismissDialog();
				}
			};
			
			View.OnClickListener cancelListener = new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// 取消请求
					CCChargeDialogHelper.dismissDialog();
					//通知游戏支付被取消
		            Message msg = mResultHandler.obtainMessage(); 
	                // A cancel is reported through the same handler as SDK results, so native
	                // payResult receives PayResultCancel on the GL thread.
	                msg.what = MSGID_PAY_RESULT;
	                msg.arg1 = CCChargeInter.PayResultCancel;
	                msg.obj = "支付";
	                mResultHandler.sendMessage(msg);
					
				}
			};
			
			// The tip is chosen in this order: reserved.confirmtip from the expand JSON, then
			// desc, then the default. For example, an empty confirmtip with desc "60 gems" shows
			// "60 gems".
			String strConfirmTip="请求";
			if(mPayData!=null){
				strConfirmTip="";
				strExpand = mPayData.getString("expand");				
				JSONObject  jobjReserved = CCChargeUtil.getJsonValueObject(strExpand, "reserved");				
				if(jobjReserved!=null && jobjReserved.has("confirmtip")){
					try {
						strConfirmTip = jobjReserved.getString("confirmtip");
					} catch (JSONException e) {				
						e.printStackTrace();
						strConfirmTip="";
					}
				}
				
				if(TextUtils.isEmpty(strConfirmTip)){
					strConfirmTip = mPayData.getString("desc");
				}
				if(TextUtils.isEmpty(strConfirmTip)){
					strConfirmTip="请求";
				}
			}
			
			CCChargeDialogHelper.showDialog(mCtx, confirmListener, cancelListener, strConfirmTip);
		}else{
			// Passes the caller's own bundle, so the rmbfen value put by startPayImp lands in it.
			startPayImp(payData);
		}
		
		return 0;
	}
	
	public static int startPayImp(Bundle payData){
		if (payData == null || mCtx == null){
			return 0;
		}
		
		// 获取渠道信息
		
		String strExpand = payData.getString("expand");
		String strChannel = ZCocos2dxHelper.getChannel();
		
		if(strExpand == null){
			strExpand = "";
		}
		// Overwrites any rmbfen already in the bundle with the value parsed from expand.
		payData.putInt("rmbfen", CCChargeUtil.parseExtraInt(strExpand, "rmbfen"));
		
		int iChargeSdk = 0;
		String strChargeSdk = getChargeSdk();
		// strChargeSdk is null only when the package lookup failed, and then the index stays 0.
		if(strChargeSdk!=null){
			iChargeSdk = Integer.parseInt(strChargeSdk);
		}
		
		Log.i(TAG, "startPay:" + strExpand + "  channel:" + strChannel + "  rmbfen:" + payData.getInt("rmbfen") + "  money:" + payData.getInt("money") + "feeid:" + payData.getInt("feeid"));
		
		// A negative metadata index queues nothing, yet the method still returns 0.
		if(iChargeSdk>=0){
			CCChargeInter.GetInstance(mCtx).AddChargeTask(iChargeSdk, strChannel, payData, mResultHandler);
		}
		
		return 0;
	}
	
	private static boolean needShowPayConfirmTip(int iPaySdk){
		// Returns false for every type, so startPay always goes straight to startPayImp.
		return false;
	}
	
	/**
	 * Guards mProgressDialog; the show and dismiss runnables both take this lock.
	 */
	private static Object mDialogMutex = new Object(); 
	private static ProgressDialog mProgressDialog = null; 
	public static native void onCommMessage(int arg1, Object arg2, Object obj);
}
