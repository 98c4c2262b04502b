/*
 * Runs one payment at a time through Charge1Sdk, getting an order id from a server first when the
 * caller has none. AddChargeTask stores the request's Bundle, result Handler and SDK type in
 * instance fields and reads "orderid" from the JSON in "expand". When that id is empty, it starts
 * a 30 s timer, shows a blocking dialog and runs ChargeAsyncTask. That task posts order data from
 * OrderData and the bundle, keeps the returned id, and on the UI thread calls AddCharge. Payment
 * outcomes come back through mChargeHandler, which forwards them to the result Handler as
 * MSGID_PAY_RESULT messages.
 */
package com.zm.cccharge;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zm.cccharge.util.AEEBase64;
import com.zm.cccharge.yisdk.Charge1Sdk;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CCChargeInter {
	
	/**
	 * Callback through which Charge1Sdk reports a payment outcome; the instance created in the
	 * constructor relays it to mPayResultHandler.
	 */
	public interface CCChargeInterHandler {
		void result(int what, String msg);
	}
	
	public static final int EXTEND_CHARGESDK_DEFAULT 	= 1; 	//SDK默认计费方式
	public static final int EXTEND_CHARGESDK_UC 			= 2; 	//UC计费方式
	public static final int EXTEND_CHARGESDK_YIJIE 		= 4; 	//益杰计费方式
	public static final int EXTEND_CHARGESDK_LENOVO 		= 5; 	//联想计费方式
	public static final int EXTEND_CHARGESDK_4399 		= 8;	//4399计费方式
	public static final int EXTEND_CHARGESDK_MUMAYI 	= 10;	//木蚂蚁计费方式
	public static final int EXTEND_CHARGESDK_YOUYI 		= 11;	//有艺计费方式
	public static final int EXTEND_CHARGESDK_XIAOMI 	= 12;	//小米计费方式
	public static final int EXTEND_CHARGESDK_DANGLE 	= 13;	//当乐计费方式
	public static final int EXTEND_CHARGESDK_VIVO 		= 14;	//vivo计费方式
	public static final int EXTEND_CHARGESDK_YINGYONGHUI = 15;	//应用汇计费方式
	public static final int EXTEND_CHARGESDK_ANZHI 		= 16;	//安智计费方式
	public static final int EXTEND_CHARGESDK_MUZHIWAN 	= 17; 	//木之玩计费方式
	
	public static final int PayResultSucc   = 0;
	public static final int PayResultFailed = -1;
	public static final int PayResultCancel = -2;
	public static final int PayResultWait   = 2;
	
	private CCChargeInterHandler mChargeHandler;
	/**
	 * Static and overwritten by GetInstance and SetContext, so every Handler, dialog and toast
	 * here uses whichever context was set last.
	 */
	private static Context mCtx = null;
	
	private CCChargeInter(Context context) {
		// Each result becomes a Message with what = MSGID_PAY_RESULT, arg1 = result code and obj =
		// text; with no handler registered the result is only logged.
		mChargeHandler = new CCChargeInterHandler(){
			@Override
			public void result(int what, String msg) {
				Log.i("", "CCChargeInterHandler  type:" + what + "  msg:" + msg);
				if(mPayResultHandler != null){
					Message message = mPayResultHandler.obtainMessage();
					message.what = AEECCCharge.MSGID_PAY_RESULT;
					message.arg1 = what;
					message.obj	 = msg;
					mPayResultHandler.sendMessage(message);
				}
			}
        };
        
		CCChargeInter.mCtx = context;
	}
	
	/**
	 * Only the null check uses the passed bundle; payment runs on a copy of mBundleData whose
	 * "orderid" is replaced by mOrderID, which may be the server id, leaving the stored bundle
	 * untouched.
	 */
	private void AddCharge(int sdkIndx, String sdkChannel, Bundle bundle) {
		if (bundle != null) {
			Bundle tmpBundleData = new Bundle(mBundleData);
			tmpBundleData.putString("orderid", mOrderID); //这里重新设置订单号
			Charge1Sdk.getInstance(mCtx).pay(tmpBundleData, mChargeHandler);
		}
	}
	
	static CCChargeInter mExtendCharge = null;
	/**
	 * Creates the single instance lazily; later calls skip the constructor but still replace the
	 * shared context.
	 */
	public static CCChargeInter GetInstance(Context context){
		if(mExtendCharge == null){
			mExtendCharge = new CCChargeInter(context);
		}
		
		mCtx = context;
		return mExtendCharge;
	}
	
	/**
	 * Shared by the success path, the timeout task and the network error path so that a pending
	 * timer never fires after the request has ended.
	 */
	private void ResetChargeTask()
	{
		cancelTimeout();
		mRequestingOrder = false;
	}
	
	/**
	 * Blocks on a network request, so it is called only from ChargeAsyncTask's background thread.
	 */
	private String getOrderId(){
		Log.i("", "" + mSdkType);
		
		return reqOrderId();
	}
	
	/**
	 * mMutex guards the order id assignment in doInBackground; mDialogMutex guards creating and
	 * dismissing mProgressDialog.
	 */
	private Object mMutex = new Object();
	private Object mDialogMutex = new Object();
    private ProgressDialog mProgressDialog = null;
    private String mOrderID = "";
    private String mMZPayConf = "";
    private int mSdkType = 0;
    private Bundle mBundleData = null;
    private String mChannel = "";
    
    /**
     * bundleData must be non-null, since its "expand" string is read directly; setChargeParam runs
     * first so the amount and ids are stored before any order request reads them.
     */
    public void AddChargeTask(int sdkType, String channel, Bundle bundleData, Handler payResultHandler) {
    	mPayResultHandler = payResultHandler;
    	mSdkType = sdkType;
    	mChannel = channel;
    	setChargeParam(bundleData);
    	// A missing "expand", missing key or malformed JSON yields "" here, which sends the
    	// request down the server path.
    	mOrderID = CCChargeUtil.getJsonValueString(bundleData.getString("expand"), "orderid");
    	mMZPayConf = CCChargeUtil.getJsonValueString(bundleData.getString("expand"), "confid");

    	Log.i("", "mOrderID: " + mOrderID);
    	
    	// The timer and dialog start before the task so the dialog stays up until the task or the
    	// 30 s timeout dismisses it.
    	if (TextUtils.isEmpty(mOrderID)) {
            setTimeOut();
            showWaitDlg();
            // AsyncTask is started from the main looper, so its onProgressUpdate, which starts the
            // payment, also runs on the UI thread.
            new Handler(mCtx.getMainLooper()).post(new Runnable() {
                public void run() {
                	new ChargeAsyncTask().execute(0);
                }
            });
            
		} else {
			AddCharge(mSdkType, mChannel, mBundleData);
		}
    }
    
    public void SetContext(Context cxt) {
    	mCtx = cxt;
    }
    
    private boolean mRequestingOrder = false;
    /**
     * Schedules a one-shot task after GET_ORDERID_TIMEOUT; if cancelTimeout has not run by then,
     * it closes the dialog, resets state and shows a toast. An existing Timer is reused.
     */
    private void setTimeOut() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dismissWaitDlg();
                ResetChargeTask();
                CCChargeUtil.showToast(mCtx, "");
            }
        };
        Log.i("", "setTimeOut ");
        mTimer.schedule(task, GET_ORDERID_TIMEOUT);
    }
    
    /**
     * 30000 ms, that is 30 s.
     */
    private final int GET_ORDERID_TIMEOUT = 30000; //ms
    /**
     * Posts to the main looper because the timer thread and background task also reach these
     * dialog calls; the dialog is built once, indeterminate and not cancellable.
     */
    private void showWaitDlg() {
        Handler h = new Handler(mCtx.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                synchronized (mDialogMutex) {
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(mCtx);
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog.setMessage("");
                        mProgressDialog.setCancelable(false);
                    } 
                    if (!mProgressDialog.isShowing())
                        mProgressDialog.show();
                }
            }
        });
    }

    /**
     * Nulls the field so the next showWaitDlg builds a fresh dialog.
     */
    public void dismissWaitDlg() {
        Handler h = new Handler(mCtx.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                synchronized (mDialogMutex) {
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }
    
    /**
     * Set by AddChargeTask from the caller, or by gotoSDKCharge from Charge1Sdk.
     */
    private Handler mPayResultHandler;
    /**
     * The background step fetches the id under mMutex, publishes progress to trigger the payment
     * on the UI thread, then resets the timer and dismisses the dialog; its null result is not
     * used.
     */
    public class ChargeAsyncTask extends AsyncTask<Integer, Integer, String > {

		@Override
		protected String doInBackground(Integer... params) { 
			synchronized(mMutex){
				mOrderID = getOrderId();
			}
			Log.i("", "doInBackground  orderID:" + mOrderID);
			// The params only serve as a trigger; onProgressUpdate reads the id from mOrderID.
			publishProgress(params);
			//task重置
			ResetChargeTask();
			dismissWaitDlg();
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// An empty id covers zero money, non-200 replies, a code other than 1 and any
			// exception in reqOrderId; the user then gets only a toast.
			if(mOrderID == null || mOrderID.length()<= 0)
			{
				CCChargeUtil.showToast(mCtx, "");				
			}
			else
			{
				Log.i("", "onProgressUpdate AddCharge mOrderID :"+mOrderID + "" + mSdkType);
				//初始化计费任务
				AddCharge(mSdkType, mChannel, mBundleData);
			}
		}
		
	}
    
    private int mAppID = 0;
    private int mUID = 0;
    private int mChargeType = 0;
    private int mChargeID = 0;
    private int mMoney = 0;
    private String mOrderStrJson = "";
    
    /**
     * Bundle.getInt returns 0 for missing keys, and a money value of 0 makes reqOrderId stop
     * before any request.
     */
    private void setChargeParam(Bundle data) {
    	if (data != null) {
    		mBundleData = new Bundle(data);
	    	mMoney = data.getInt("money");
			mUID = data.getInt("userid"); 
			mAppID = data.getInt("appid");
			mChargeID = data.getInt("feeid");
		}
	}


	private JSONObject getSdkParam(int currentSel) {
        return null;
    }
	
	private final String mGetOrderIDUrl = "";
	/**
	 * Returns the server's order id, or "" on any failure. The POST body is OrderData's base
	 * object plus the charge fields; if that base object is null, the body is just "".
	 */
	private String reqOrderId(){
		String retOrderID = "";
    	
    	if (mMoney <= 0) {
			CCChargeUtil.showToast(mCtx, "");
			return retOrderID;
		}
    	
    	JSONObject jObj = OrderData.getOrderBase(mCtx);
    	if (jObj != null) {
			try 
			{
				//orderExpand
				String pExpand = CCChargeUtil.getOrderExpand(mBundleData);
				Log.d("", "" + pExpand);
				// Android's default charset is UTF-8, so the orderExpand JSON text is
				// Base64-encoded from its UTF-8 bytes.
				byte [] bpExpand = pExpand.getBytes();
				String bexpandOrder = AEEBase64.encode(bpExpand);
				
				String chargeRefer = CCChargeUtil.getChargeRefer(mBundleData);
				chargeRefer = (TextUtils.isEmpty(chargeRefer)? "" : chargeRefer);
				
				jObj.put("uid", mUID);
				jObj.put("chargetype", mChargeType);
				jObj.put("chargeseq", mChargeID);
				// The amount is sent multiplied by 100, e.g. money 6 is sent as 600.
				jObj.put("", mMoney * 100);
				jObj.put("", bexpandOrder);
				jObj.put("sdkindx", mSdkType);
				jObj.put("appid", mAppID);
				jObj.put("refer", chargeRefer);
				jObj.put("sdkparam", getSdkParam(mSdkType));
				jObj.put("feename", mBundleData.getString("desc"));
				
				jObj.put("mtype", 1);
				
				Log.d("", "json =" + jObj.toString());
			}
			catch(JSONException ex)
			{
				ex.printStackTrace();
			}
			
			retOrderID = jObj.toString();
			
			Log.i("", "getorderid post :" + retOrderID);
    	}
    	
		try {
			HttpClient client = new DefaultHttpClient();
	    	HttpPost post = new HttpPost(mGetOrderIDUrl);
	    	post.setEntity(new StringEntity(retOrderID, "UTF-8"));
	    	
	    	HttpResponse res = client.execute(post);
	    	// Cleared once a response arrives, so any path that does not reach code 1 returns "".
	    	retOrderID = "";
	    	if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	    		String strReceBody = EntityUtils.toString(res.getEntity());
	    		Log.i("", "getorderid rece:" + strReceBody);
	    		JSONObject jRecvJson = new JSONObject(strReceBody);
	    		
	    		if (jRecvJson != null) {
					// Only code 1 is accepted; a missing "orderid" or "notiurl" throws and ends in
					// the catch below with "".
					if (jRecvJson.getInt("code") == 1) {
						retOrderID = jRecvJson.getString("orderid");
						String notifyUrl = jRecvJson.getString("notiurl");
						if (notifyUrl != null && notifyUrl.length() > 0) {
							setNotifyUrl(notifyUrl);
						}
						
						// The optional "reserved" object supplies accessKey and vivoorder, kept in
						// fields when present.
						if (jRecvJson.has("reserved") && jRecvJson.get("reserved") instanceof JSONObject) {
							JSONObject reservedobj = jRecvJson.getJSONObject("reserved");
							Log.i("", "reservedobj:" + reservedobj.toString());
							if (reservedobj != null) {
								if (reservedobj.has("accessKey")) {
									mViVoAccessKey = reservedobj.getString("accessKey");
								}
								if (reservedobj.has("vivoorder")) {
									mViVoOrderNumber = reservedobj.getString("vivoorder");
								}
							}
						}
					}
				}
			}
	    	else {
	    		retOrderID = "";
			}
	    	
	    	// Any completed response, whatever its status, stops the timeout.
	    	cancelTimeout();
		} 
		catch (Exception e) {
			ResetChargeTask();
			retOrderID = "";
			e.printStackTrace();
		}
		return retOrderID;
    }
    
    private void setNotifyUrl(String url) {
    	Charge1Sdk.getInstance(mCtx).setNotifyUrl(url);
	}
    
    private String mViVoAccessKey = "";
    private String mViVoOrderNumber = "";
    
    private Timer mTimer = null;
    
    /**
     * A cancelled Timer cannot schedule again, so the field is nulled and setTimeOut creates a new
     * one.
     */
    private void cancelTimeout() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

	public void Release()
	{
		mRequestingOrder = false;
	}

    /**
     * Skips the order request: results go to the handler Charge1Sdk supplies, and the bundle is
     * paid as given, with no orderid overwrite.
     */
    public void gotoSDKCharge(Bundle data) {
    	mPayResultHandler = Charge1Sdk.getInstance(mCtx).getCCChargeHandler();
		Charge1Sdk.getInstance(mCtx).pay(new Bundle(data), mChargeHandler);
    }
}
