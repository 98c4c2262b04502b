/*
 * Connects the game to the SFOnlineHelper channel SDK through one process-wide instance. That
 * instance holds the Activity context, forwards lifecycle calls, and runs init, login, logout,
 * exit and payment. initSDK must run first with an Activity context. A login requested before init
 * finishes is remembered in hasLogin and started from the init success callback. Login results
 * travel through mListener, which posts messages to the Handler given to setCCChargeHandler.
 * Payment results go to the CCChargeInterHandler passed to pay. Role data goes to the SDK in two
 * steps: SubmitExtendData stores it in DataConstants, and the submit* methods read it back and
 * send it through setData.
 */
package com.zm.cccharge.yisdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Toast;

import com.rs.tool.RSToolHelper;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;
import com.zm.cccharge.AEECCCharge;
import com.zm.cccharge.CCChargeInter;
import com.zm.ccreg.ILoginLogout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the SDK login listener; initSDK registers this instance, so onLoginSuccess, onLogout
 * and onLoginFailed arrive here.
 */
public class Charge1Sdk implements SFOnlineLoginListener {

  private static final String TAG = "aee";
  /**
   * Created lazily by getInstance. The static entry points reach it through getInstance(null).
   */
  static public Charge1Sdk mInst = null;
  /**
   * Holds the last non-null context given to getInstance. Lifecycle, login, exit and pay cast it
   * to Activity, so it must be an Activity before any of them runs.
   */
  static private Context mCtx = null;
  /**
   * Receives the login and logout messages built by mListener. While it is null, those results are
   * dropped.
   */
  private static Handler mCallBackHandler = null;

  /**
   * Holds the user from the first login success. Later logins are compared against its channel
   * user id, and onLogout clears it.
   */
  private SFOnlineUser mUser = null;
  private ProgressDialog progress = null;
  private String mNotifyUrl = "";

  /**
   * Replaced on every pay call, so a late callback from an earlier payment reports to the newest
   * handler.
   */
  private static CCChargeInter.CCChargeInterHandler mChargeHandler = null;

  /**
   * Set while a login or logout started by this class is under way. This lets onLogout tell its
   * own requests apart from logouts the SDK starts by itself. Login success, login failure and
   * logout all reset it.
   */
  private static boolean bActiveLogout = false;

  /**
   * A null context keeps the stored one, which is how the static helpers call this without having
   * a context.
   */
  static public Charge1Sdk getInstance(Context aCtx) {
    if (null == mInst)
      mInst = new Charge1Sdk();
    if (aCtx != null) {
      mCtx = aCtx;

    }

    return mInst;
  }

  public void setNotifyUrl(String aUrl) {
    mNotifyUrl = aUrl;

  }

  public void setCCChargeHandler(Handler callbackHandler) {
    mCallBackHandler = callbackHandler;
  }

  public Handler getCCChargeHandler() {
    return mCallBackHandler;
  }

  private String mRealUseId = "";

  /**
   * hasInit is set only by the init callback. hasLogin records a login request so that one made
   * before init completes is replayed once init succeeds.
   */
  private boolean hasInit = false;
  private boolean hasLogin = false;
  /**
   * Allows at most one verification request at a time; a new check cancels the request still
   * running.
   */
  private SdkHttpTask mSdkHttpTask = null;

  /**
   * Appends the session text to the verification base as is. For example, a query from
   * createLoginURL starting with "?" becomes the request's query string.
   */
  private String getUrl(String sess) {
    String u = String.format("%s%s", Constants.ACCOUNTVERIFY_URL, sess);

    // the query carries the session token, so only the base address is logged
    Log.d(TAG, "url =" + Constants.ACCOUNTVERIFY_URL);
    return u;

  }

  public void setUserName(String aRealUseId) {
    mRealUseId = aRealUseId;
    Log.w(TAG, "setUsername =" + mRealUseId);
  }

  /**
   * Sends the verification request and reads the JSON "code" field. A value of "1" reports success
   * to mListener as chargeSdk|channelUserId. Any other code, or a parse error, shows a failure
   * toast. It relies on mUser having been set by a login.
   */
  private void checkAuthCode(String authCode) {

    String url = getUrl(authCode);
    if (mSdkHttpTask != null) {
      mSdkHttpTask.cancel(true);
    }
    mSdkHttpTask = new SdkHttpTask(mCtx);
    mSdkHttpTask.doGet(new SdkHttpListener() {
      public void onCancelled() {
        Toast.makeText(mCtx, "网络断开", Toast.LENGTH_SHORT).show();
        mSdkHttpTask.cancel(true);
        mSdkHttpTask = null;
      }

      public void onResponse(String response) {
        if (progress != null) {
          progress.dismiss();
          progress = null;
        }
        try {
          // An empty body is treated as a timeout, and the method returns before the JSON parse.
          if (response != null && response.length() == 0) {
            Toast.makeText(mCtx, "请求超时", Toast.LENGTH_SHORT).show();
            return;
          }

          JSONObject json = new JSONObject(response);
          if ("1".equals(json.getString("code"))) {
            if (mListener != null) {
              mListener.loginResp(1,
                  Charge1Sdk.getChargeSdk() + "|" + mUser.getChannelUserId());
            }
          } else {
            Toast.makeText(mCtx, "验证失败", Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {

          Toast.makeText(mCtx, "验证失败", Toast.LENGTH_SHORT).show();

        }

        mSdkHttpTask = null;
      }
    }, url);

  }

  /**
   * Strips braces and hyphens from the product code and channel id, so "{AB-CD}" becomes "ABCD".
   * It URL-encodes the user id and token, and returns a query starting with "?" to append to the
   * verification base.
   */
  private String createLoginURL(SFOnlineUser aUser) throws UnsupportedEncodingException {

    String url =
        "?" + "app=" + aUser.getProductCode().replace("{", "").replace("}", "").replace("-", "")
            + "&sdk=" + aUser.getChannelId().replace("{", "").replace("}", "").replace("-", "")
            + "&uin=" + URLEncoder.encode(aUser.getChannelUserId(), "utf-8") + "&sess="
            + URLEncoder.encode(aUser.getToken(), "utf-8");
    return url;

  }

  public void onStart() {
  }

  public void onPause() {
    // Each lifecycle forwarder casts mCtx to Activity, so it fails if the stored context is not an
    // Activity.
    SFOnlineHelper.onPause((Activity) mCtx);
  }

  public void onResume() {
    SFOnlineHelper.onResume((Activity) mCtx);
  }

  // 停止时候回调
  public void onStop() {
    SFOnlineHelper.onStop((Activity) mCtx);
  }

  public void onRestart() {
    // 重用的时候调用
    SFOnlineHelper.onRestart((Activity) mCtx);
  }

  public void onDestroy() {
    SFOnlineHelper.onDestroy((Activity) mCtx);
  }

  /**
   * Only the exact strings "success" and "fail" (ignoring case) change state; any other response
   * is ignored. On success, a login that was requested earlier is started at once.
   */
  public void initSDK() {
    SFOnlineHelper.onCreate((Activity) mCtx, new SFOnlineInitListener() {
      public void onResponse(String successOrfail, String message) {
        if (successOrfail.equalsIgnoreCase("success")) {

          hasInit = true;
          if (hasLogin) {
            startLogin();
          }
        } else if (successOrfail.equalsIgnoreCase("fail")) {
          hasInit = false;
          Log.w(TAG, "init fail = " + message);
          Toast.makeText(mCtx, "初始化失败", Toast.LENGTH_SHORT).show();
        }
      }
    });
    // Registers this instance as the login listener, so login callbacks reach the methods below.
    SFOnlineHelper.setLoginListener((Activity) mCtx, this);
  }

  /**
   * Static entry point that uses the stored instance and context.
   */
  public static void startLogin() {
    Log.w(TAG, "startLogin 00");
    Charge1Sdk.getInstance(null).go2Login();

  }

  public static void startLogout() {
    Log.w(TAG, "startLogout 00");
    Charge1Sdk.getInstance(null).go2Exit();
  }

  /**
   * Reads the integer manifest meta-data "extent_chargesdk" and returns it as text.
   * EXTEND_CHARGESDK_YIJIE is kept only when the package lookup throws. If the meta-data bundle
   * exists but lacks the key, getInt yields 0 and the result is "0".
   */
  public static String getChargeSdk() {
    String chargeSdk = String.valueOf(CCChargeInter.EXTEND_CHARGESDK_YIJIE);
    try {
      PackageManager pm = mCtx.getPackageManager();
      ApplicationInfo ai = pm.getApplicationInfo(mCtx.getPackageName(), PackageManager.GET_META_DATA);
      chargeSdk = String.valueOf(ai.metaData.getInt("extent_chargesdk"));
      if (chargeSdk == null || chargeSdk.length() <= 0)
        chargeSdk = String.valueOf(CCChargeInter.EXTEND_CHARGESDK_YIJIE);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return chargeSdk;
  }


  /**
   * Rebuilds the role JSON from DataConstants on every call, then chooses the SDK event from
   * aCase. "submitLoginData" sends "enterServer" and also calls setRoleData. "submitUpgradeData"
   * sends "levelup" and "submitCreateRoleData" sends "createrole". "submitServerRoleInfoData"
   * builds the JSON but sends nothing, and an unknown case does nothing.
   */
  public void setData(String aCase) {
    JSONObject datas = new JSONObject();
    try {
      datas.put("roleId", DataConstants.getInstance(mCtx).getRoleid());
      datas.put("roleName", DataConstants.getInstance(mCtx).getRolename());
      datas.put("roleLevel", DataConstants.getInstance(mCtx).getUserlevel());
      datas.put("zoneId", DataConstants.getInstance(mCtx).getServerid());// 服务器ID
      datas.put("zoneName", DataConstants.getInstance(mCtx).getServername());// 服务器名字
      // balance and partyName are fixed values here; the stored party name is not read.
      datas.put("balance", "0");
      datas.put("vip", DataConstants.getInstance(mCtx).getUserviplevel());
      datas.put("partyName", "无帮派");
      datas.put("roleCTime", DataConstants.getInstance(mCtx).getRoleCreateTime());

    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (aCase.equalsIgnoreCase("submitServerRoleInfoData")) {

    } else if (aCase.equalsIgnoreCase("submitLoginData")) {
      Log.w(TAG, "submitLoginData");
      SFOnlineHelper.setData(mCtx, "enterServer", datas.toString());

      SFOnlineHelper.setRoleData(mCtx, DataConstants.getInstance(mCtx).getRoleid(),
          DataConstants.getInstance(mCtx).getRolename(),
          DataConstants.getInstance(mCtx).getUserlevel(), "1",
          DataConstants.getInstance(mCtx).getServername());
    } else if (aCase.equalsIgnoreCase("submitUpgradeData")) {
      SFOnlineHelper.setData(mCtx, "levelup", datas.toString());
    } else if (aCase.equalsIgnoreCase("submitCreateRoleData")) {
      SFOnlineHelper.setData(mCtx, "createrole", datas.toString());
    }

  }

  @SuppressLint("NewApi")
  static public void submitLoginData() {
    // Sends nothing until a positive user id is stored. The default "0" therefore blocks
    // submission until SubmitExtendData has run, and a non-numeric id throws
    // NumberFormatException.
    if (DataConstants.getInstance(mCtx).getUserid() == null
        || DataConstants.getInstance(mCtx).getUserid().isEmpty()
        || Integer.parseInt(DataConstants.getInstance(mCtx).getUserid()) <= 0) {
      return;
    }
    getInstance(mCtx).setData("submitLoginData");
  }

  @SuppressLint("NewApi")
  static public void submitServerRoleInfoData() {
    if (DataConstants.getInstance(mCtx).getUserid() == null
        || DataConstants.getInstance(mCtx).getUserid().isEmpty()
        || Integer.parseInt(DataConstants.getInstance(mCtx).getUserid()) <= 0) {
      return;
    }
    getInstance(mCtx).setData("submitServerRoleInfoData");
  }

  @SuppressLint("NewApi")
  static public void submitUpgradeData() {
    if (DataConstants.getInstance(mCtx).getUserid() == null
        || DataConstants.getInstance(mCtx).getUserid().isEmpty()
        || Integer.parseInt(DataConstants.getInstance(mCtx).getUserid()) <= 0) {
      return;
    }
    getInstance(mCtx).setData("submitUpgradeData");
  }

  @SuppressLint("NewApi")
  static public void submitCreateRoleData() {
    if (DataConstants.getInstance(mCtx).getUserid() == null
        || DataConstants.getInstance(mCtx).getUserid().isEmpty()
        || Integer.parseInt(DataConstants.getInstance(mCtx).getUserid()) <= 0) {
      return;
    }
    getInstance(mCtx).setData("submitCreateRoleData");
  }

  /**
   * When the SDK has no exit UI, it shows its own dialog whose confirm button kills the process.
   * When the SDK reports exit as true, it finishes the Activity and then kills the process; false
   * leaves the app running.
   */
  public void go2Exit() {
    SFOnlineHelper.exit((Activity) mCtx, new SFOnlineExitListener() {

      @Override
      public void onNoExiterProvide() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        builder.setTitle("退出");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            android.os.Process.killProcess(android.os.Process.myPid());
          }
        });
        builder.show();
      }

      @Override
      public void onSDKExit(boolean exit) {
        if (exit) {
          ((Activity) mCtx).finish();
          android.os.Process.killProcess(android.os.Process.myPid());
        }
      }

    });
  }

  /**
   * Always records the request. The SDK login is called only after init; before that, the init
   * callback calls startLogin later.
   */
  public void go2Login() {
    hasLogin = true;
    if (hasInit) {
      // Set before calling login so that an onLogout fired during this login counts as requested
      // here and shows no dialog.
      bActiveLogout = true;
      SFOnlineHelper.login((Activity) mCtx, "Login");
    }
  }


  public void go2Logout() {
    bActiveLogout = true;
    SFOnlineHelper.logout((Activity) mCtx, "LoginOut");

  }

  @Override
  public void onLoginSuccess(SFOnlineUser user, Object customParams) {
    Log.w(TAG, "Login success 0000");

    bActiveLogout = false;
    if (mUser != null) {
      if (!user.getChannelUserId().equals(mUser.getChannelUserId())) {
        // 重启
        AlertDialog dialog =
            new AlertDialog.Builder(mCtx).setTitle("提示").setMessage("检测到账号发生变化")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    RSToolHelper.restartApplication();
                  }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
      }
    } else {
      mUser = user;

      Log.w(TAG, "Login success 111");
      if (mListener != null) {
        String loginInfo = "";
        try {
          // Builds the JSON by string joining: app and sdk go in raw, while uin and sess are
          // URL-encoded. If encoding fails, loginInfo stays empty and the message still ends with
          // "|".
          loginInfo = "{\"app\":\"" + mUser.getProductCode() + "\",\"sdk\":\"" + mUser.getChannelId()
              + "\",\"uin\":\"" + URLEncoder.encode(mUser.getChannelUserId(), "utf-8")
              + "\",\"sess\":\"" + URLEncoder.encode(mUser.getToken(), "utf-8") + "\"}";
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        mListener.loginResp(1,
            CCChargeInter.EXTEND_CHARGESDK_YIJIE + "|" + getChargeSdk() + "|"
                + loginInfo);

      }
    }

  }

  /**
   * Reads money, feeid, orderid, paycode and desc from the Bundle. Money is divided by 100 as an
   * integer, then multiplied by 10. For example, 600 gives 6 and a price of 60, and 150 truncates
   * to 1 and gives 10.
   */
  public void pay(final Bundle payInfo, CCChargeInter.CCChargeInterHandler chargeHandler) {
    mChargeHandler = chargeHandler;

    int money = payInfo.getInt("money") / 100;
    int feeId = payInfo.getInt("feeid");
    String orderId = payInfo.getString("orderid");
    String payCode = payInfo.getString("paycode");
    int price = money * 10;

    JSONObject payCodeA = new JSONObject();
    try {
      // The fixed pay type goes to payExtend as the extra JSON parameter.
      payCodeA.put("paytype", "fixprice");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    String orderName = payInfo.getString("desc");
    if (TextUtils.isEmpty(orderName))
      orderName = "钻石";
    String tmpName = "";
    int chargeSdkCaseInt = Integer.parseInt(getChargeSdk());
    // The XIAOMI channel always charges a price of 1. MUZHIWAN removes spaces and asterisks from
    // the name, so "60 * Gems" becomes "60Gems". If stripping leaves nothing, the original name is
    // kept.
    if (CCChargeInter.EXTEND_CHARGESDK_XIAOMI == chargeSdkCaseInt) {
      price = 1;
    } else {
      if (CCChargeInter.EXTEND_CHARGESDK_MUZHIWAN == chargeSdkCaseInt) {
        Log.w(TAG, "replace *");
        tmpName = orderName.replace(" ", "").replace("*", "");
      }
    }
    if (!TextUtils.isEmpty(tmpName))
      orderName = tmpName;

    Log.w(TAG, "pay money = " + money + "unitName = " + orderName + "  paycode=" + payCode
        + "  feeid = " + feeId);

    SFOnlineHelper.payExtend(mCtx, 10, orderName, payCode,

        payCodeA.toString(), price, orderId, Constants.PAYCALLBACK_URL,

        new SFOnlinePayResultListener() {
          @Override
          public void onFailed(String errorString) {

            // Reports to the handler first, then posts the toast through runOnUiThread.
            mChargeHandler.result(CCChargeInter.PayResultFailed, "支付失败");
            ((Activity) mCtx).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(mCtx, "支付失败", Toast.LENGTH_SHORT).show();
              }
            });
          }

          @Override
          public void onOderNo(String orderNo) {
            // The SDK order number is only logged; it is neither stored nor reported.
            Log.d(TAG, "onOderNo:" + orderNo);

          }

          @Override
          public void onSuccess(String result) {

            mChargeHandler.result(CCChargeInter.PayResultSucc, "支付成功");
            ((Activity) mCtx).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(mCtx, "支付成功", Toast.LENGTH_SHORT).show();
              }
            });

          }
        });

  }


  @Override
  public void onLogout(Object customParams) {
    Log.w(TAG, "onLogout bActiveLogout = " + bActiveLogout);
    if (!bActiveLogout) {
      // 重启
      AlertDialog dialog =
          new AlertDialog.Builder(mCtx).setTitle("提示").setMessage("确定退出游戏?")
              .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  RSToolHelper.restartApplication();
                }
              }).create();
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
    }

    mUser = null;
    bActiveLogout = false;
  }

  @Override
  public void onLoginFailed(String reason, Object customParams) {
    Log.e(TAG, "onLoginFailed:" + reason + ", " + customParams);
    Toast.makeText(mCtx, "登录失败", Toast.LENGTH_SHORT).show();

    bActiveLogout = false;
  }


  /**
   * Turns login and logout results into messages: what is MSGID_COMM_MSG, arg1 is the message
   * type, arg2 the status and obj the text. It looks up the handler on every call, so setting it
   * later still takes effect.
   */
  public ILoginLogout mListener = new ILoginLogout() {
    public void loginResp(int aLogin, String aResult) {
      Handler callbackHandler = Charge1Sdk.getInstance(null).getCCChargeHandler();
      if (callbackHandler != null) {
        Message loginRespMsg = callbackHandler.obtainMessage();
        loginRespMsg.what = AEECCCharge.MSGID_COMM_MSG;
        loginRespMsg.arg1 = AEECCCharge.COMM_MSG_TYPE_LOGIN;
        loginRespMsg.arg2 = aLogin;
        loginRespMsg.obj = aResult;
        callbackHandler.sendMessage(loginRespMsg);
      }
    }

    public void logoutResp(int aLogin) {
      Handler callbackHandler = Charge1Sdk.getInstance(null).getCCChargeHandler();
      if (callbackHandler != null) {
        Message logoutRespMsg = callbackHandler.obtainMessage();
        logoutRespMsg.what = AEECCCharge.MSGID_COMM_MSG;
        logoutRespMsg.arg1 = AEECCCharge.COMM_MSG_TYPE_LOGOUT;
        logoutRespMsg.arg2 = aLogin;
        // Logout messages carry an empty string rather than null.
        logoutRespMsg.obj = "";
        callbackHandler.sendMessage(logoutRespMsg);
      }
    }

  };

  /**
   * Returns quietly when there is no context or no Bundle. Each field is stored as text, and
   * missing int keys become "0". Call this before the submit* methods so their user id check
   * passes.
   */
  public static void SubmitExtendData(Bundle roledata) {
    if (null == mCtx || null == roledata) {
      return;
    }
    Log.d(TAG,
        "SubmitExtendData:" + roledata.getInt("roleid") + "," + roledata.getString("rolename") + ","
            + roledata.getInt("rolelevel") + "," + roledata.getInt("serverid") + ","
            + roledata.getString("servername") + "," + roledata.getInt("userid") + ","
            + roledata.getInt("viplevel") + "," + roledata.getString("partyname") + ","
            + roledata.getInt("rolecreatetime"));
    //设置角色id
    DataConstants.getInstance(mCtx).setRoleid(String.valueOf(roledata.getInt("roleid")));
    //设置角色名称:
    DataConstants.getInstance(mCtx).setRolename(roledata.getString("rolename"));
    //设置角色等级:
    DataConstants.getInstance(mCtx).setUserlevel(String.valueOf(roledata.getInt("rolelevel")));
    //设置服务区id:
    DataConstants.getInstance(mCtx).setServerid(String.valueOf(roledata.getInt("serverid")));
    //设置服务区名称:
    DataConstants.getInstance(mCtx).setServername(roledata.getString("servername"));
    //设置用户id:
    DataConstants.getInstance(mCtx).setUserid(String.valueOf(roledata.getInt("userid")));
    //设置用户VIP等级:
    DataConstants.getInstance(mCtx).setUserviplevel(String.valueOf(roledata.getInt("viplevel")));
    //设置用户帮派名称:
    DataConstants.getInstance(mCtx).setUserpartyname(roledata.getString("partyname"));
    //设置角色创建时间:
    DataConstants.getInstance(mCtx)
        .setRoleCreateTime(String.valueOf(roledata.getInt("rolecreatetime")));
  }
}
