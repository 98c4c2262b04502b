/*
 * Static utilities for a game client that all work through one saved Context: manifest meta-data
 * and string-resource lookups, phone and network identifiers, the clipboard, clearing app files
 * and opening a downloaded APK. saveContext must be called first. Several methods dereference
 * mContext directly, while the telephony and Wi-Fi getters and the lookups routed through
 * MMChannel return an empty or default value when it is null. The nested MMChannel resolves
 * strings by name and reads a channel value from an XML file on the classpath, caching it after
 * the first successful parse. DeleteFolder and its two helpers clear the internal files directory
 * but keep account.dat.
 */
package com.rs.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.game.waroffire.yijie.R;
import com.zm.cccharge.CCChargeInter;
import com.zm.cccharge.yisdk.Charge1Sdk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZCocos2dxHelper {
	/**
	 * Separate from RSToolHelper's context and set only by saveContext.
	 */
	private static Context mContext = null;
	
	public static void saveContext(Context context){
		mContext = context;
	}
	
	/**
	 * Builds <external storage>/<package name>, creating only that last folder if it is missing;
	 * the mkdir result is ignored and the path is returned regardless.
	 */
	public static String getSDpath(){
		File packageFolder = new File( Environment.getExternalStorageDirectory().getPath()+"//"+mContext.getPackageName());
		if(!packageFolder.exists()){
			packageFolder.mkdir();
		}
		return packageFolder.getAbsolutePath();
	}
	
	public static String getSdkIndex(){
		// The starting value, the yijie SDK index, is kept only when the package lookup throws.
		String channel = String.valueOf(CCChargeInter.EXTEND_CHARGESDK_YIJIE);
		
		try {
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt yields 0 for an absent key, so a missing extent_chargesdk entry gives
			// "0".
			channel = String.valueOf(appInfo.metaData.getInt("extent_chargesdk"));
			if(channel == null || channel.length() <= 0){
				channel = String.valueOf(CCChargeInter.EXTEND_CHARGESDK_YIJIE);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return channel;
	}
	
	/**
	 * Prefers the account_channel meta-data value; null or one-character values fall back to
	 * R.string.channel, so "a" is replaced but "ab" is kept.
	 */
	public static String getChannel(){
		String channel = mContext.getString(R.string.channel);
		
		try {
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("account_channel");
			if(channel == null || channel.length() <= 1){
				channel = mContext.getString(R.string.channel);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			channel = mContext.getString(R.string.channel);
		}
		
		return channel;
	}
	
	/**
	 * An empty string comes back when the otherchannel resource does not exist or is empty.
	 */
	public static String getOtherChannel(){
		final String strOtherChannel = MMChannel.GetResourceString(mContext, "otherchannel");
		if (!TextUtils.isEmpty(strOtherChannel)) {
			return strOtherChannel;
		}
		return "";
	}
	
	public static String getApkVersion(){
		final String strVersion = MMChannel.GetResourceString(mContext, "apkversion");
		if (!TextUtils.isEmpty(strVersion)) {
			return strVersion;
		}
		return "";
	}
	
	
	/**
	 * Only the first clip item is read; no clip, an empty clip, or a first item without text all
	 * give "".
	 */
	@SuppressLint("NewApi")
	public static String getClipboard(){
		ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
			return clip.getItemAt(0).getText().toString();
		}
		return "";
	}
	
	/**
	 * True only when an active network exists and reports itself available; reachability of any
	 * server is not tested.
	 */
	public static boolean is_NetWork_Available() {
		boolean isnetwork = false;
		//检测网络是否连接
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if ( info != null && info.isAvailable()) {
			isnetwork = true;
		}
		return isnetwork;
	}
	
	/**
	 * A null serial, a missing TelephonyManager or any exception (for example a denied permission)
	 * all give "".
	 */
	public static String getIccid(){
		if (mContext == null ) {
			return "";
		}
		
		String simSerialNumber = "";
		
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			simSerialNumber = telephonyManager.getSimSerialNumber();
			if (simSerialNumber != null ) {
				return simSerialNumber;
			}
		} catch (Exception e) {
			return simSerialNumber;
		}
		return "";
	}
	
	/**
	 * Same pattern as getIccid, reading the device id instead.
	 */
	public static String getImei(){
		if (mContext  == null) {
			return "";
		}
		
		String imei = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				return imei ;
			}
			imei = telephonyManager.getDeviceId();
			if (imei != null  ) {
				return imei ;
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}
	
	/**
	 * Same pattern again, reading the subscriber id.
	 */
	public static String getImsi(){
		
		if (mContext == null ) {
			return "";
		}
		
		String imsi = "";
		
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				return imsi ;
			}
			imsi = telephonyManager.getSubscriberId();
			if (imsi != null ) {
				return imsi;
			}
		} catch (Exception e) {
			return "" ;
		}
		return "" ;
	}
	
	/**
	 * A value comes back only while Wi-Fi is switched on; otherwise "".
	 */
	public static String getMacAddress(){
		if (mContext == null ) {
			return "";
		}
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null || !wifiManager.isWifiEnabled()) {
			return "";
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			return wifiInfo.getMacAddress();
		}
		
		return "";
	}
	
	/**
	 * Falls back to "1001" when the mz_appid resource is missing or empty.
	 */
	public static String getAppId(){
		final String strAppidString = MMChannel.GetResourceString(mContext, "mz_appid");
		if (!TextUtils.isEmpty(strAppidString)) {
			return strAppidString;
		}
		return "1001";
	}
	
	public static String getApkKey(){
		final String strAppkeyString = MMChannel.GetResourceString(mContext, "mz_appkey");
		if (!TextUtils.isEmpty(strAppkeyString)) {
			return strAppkeyString;
		}
		return "";
	}
	
	/**
	 * Passes the name to the charge SDK instance obtained for the saved context.
	 */
	public static void saveUserNameToSDK(String userName){
		Charge1Sdk cSdk = Charge1Sdk.getInstance(mContext);
		cSdk.setUserName(userName);
	}

	/**
	 * Starts at the internal files directory, which is a directory, so deleteDirectory does the
	 * work and leaves the root itself in place.
	 */
	public static void DeleteFolder(){

		String file_path_root=mContext.getFilesDir().getAbsolutePath();
		File file=new File(file_path_root);
		//如果文件存在
		if (file.exists())
		{
			//如果他是一个文件，则直接删除
			if (file.isFile())
			{
				deleteFile(file_path_root);
			}
			else //如果他是一个文件夹
			{
				deleteDirectory(file_path_root);
			}
		}
	}



	/**
	 * * 删除文件夹
	 * *@param filePath:
	 * * 文件夹路径
	 * ******/
	public static boolean deleteDirectory(String filePath) {
		// Returns false when the path is not an existing directory or when any child fails to
		// delete; the loop stops at the first failure and leaves the remaining entries untouched.
		boolean flag = false;
		//如果filePath不以文件分隔符结尾，自动添加文件分隔符
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		//删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
		//删除子文件
		if (files[i].isFile()) {
		flag = deleteFile(files[i].getAbsolutePath());
		if (!flag) break;
		} //删除子目录
		else {
		// Recurses into subfolders, so the depth grows with the folder nesting.
		flag = deleteDirectory(files[i].getAbsolutePath());
		if (!flag) break;
		}
		}
		if (!flag) return false;
		//删除当前目录
		if(dirFile.getAbsolutePath().equals(mContext.getFilesDir().getAbsolutePath())){
			return true;
		}

		// A subfolder that holds account.dat keeps that file, so its delete() returns false, and
		// the parent loop stops there.
		return dirFile.delete();
	}

	/**     
	 * *删除单个文件（account.dat 保留不删）    
	 * *@param filePath            
	 * * 被删除文件的路径     *          
	 * * @return 单个文件删除成功返回true，否则返回false     *     */    
	public static boolean deleteFile(String filePath){
		// The match is a substring test on the whole path, so a file such as account.dat.bak is
		// also kept and reported as deleted.
		if(filePath.contains("account.dat")){
			return true;
		}
		File file = new File(filePath);        
		// True means a regular file was found and delete() was called; the result of delete() is
		// not checked.
		if (file.isFile() && file.exists()) {            
			file.delete();            
			return true;        
		}        
		return false;
	}
	
	static  public class  MMChannel {
		/**
		 * Resource name that getResFileContent loads from the class loader, not from res/.
		 */
		private static final String CHANNEL_FILE = "mmiap.xml";
		/**
		 * Cache of the parsed channel; "" means not parsed yet, and a parse error sets null, which
		 * TextUtils.isEmpty also treats as empty, so the next call parses again.
		 */
		private static String mMMChannelID ="";
		
		public static  String GetResourceString(Context context, String name){
			if (context  == null) {
				return "";
			}
			
			String value = "";
			Resources res = context.getResources();
			int id = res.getIdentifier(name, "string", context.getPackageName());
			if(id > 0){
				value = res.getString(id);
			}
			
			return value;
		}
		
		/**
		 * Same name lookup as GetResourceString, fixed to mm_prefix, with an added guard for null
		 * Resources.
		 */
		static private String getMMPrefix(Context context){
			if (context == null) {
				return "";
			}
			Resources res = context.getResources();
			if (res == null) {
				return "";
			}
			String value = "";
			int result = res.getIdentifier("mm_prefix", "string", context.getPackageName());
			if (result > 0) {
				value = res.getString(result);
			}
			return value;
		}
		
		/**
		 * Plain concatenation, so a prefix "P" and a channel "42" give "P42".
		 */
		static  public String getMMSubChannel(Context context){
			String channelStr = getMMPrefix(context);
	        String channelID = LoadChannelID(context);
	        return  channelStr+channelID;
		}
		
	    /**
	     * Parsing walks the whole document, so with several <channel> elements the text of the
	     * last one wins; with none the cache stays "", and the file is read again on the next
	     * call.
	     */
	    static private String LoadChannelID(Context context) {
	        if (TextUtils.isEmpty(mMMChannelID) && context != null) {
				//之前已解析出渠道号时不再重复解析
	            String strConfigFileContent = getResFileContent(context, CHANNEL_FILE);
	            if (TextUtils.isEmpty(strConfigFileContent)) {
	            	return "";
	            }
	            try {
	            	XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
	            	byte[] data = strConfigFileContent.getBytes();
	            	xmlPullParser.setInput(new ByteArrayInputStream(data), "utf-8");

	            	int eventType = xmlPullParser.getEventType();
	            	while (eventType != XmlPullParser.END_DOCUMENT) {
	            		if (eventType == XmlPullParser.START_TAG && "channel".equals(xmlPullParser.getName())) {
	            			mMMChannelID = xmlPullParser.nextText();
	            		}
	            		eventType = xmlPullParser.next();
	            	}
	            } catch (XmlPullParserException e) {
	            	e.printStackTrace();
	            	mMMChannelID = null;
	            	return "";
	            } catch (IOException e) {
	            	e.printStackTrace();
	            	mMMChannelID = null;
	            	return "";
	            }
	        }

	        return mMMChannelID;
	    }
		
	    /**
	     * Each line's terminator is dropped by readLine and the lines are joined directly; null
	     * means the file was not found or a read failed.
	     */
	    static  private String getResFileContent(Context context, String fileName) {
	        final ClassLoader classLoader = context.getClass().getClassLoader();
	        final InputStream input = classLoader.getResourceAsStream(fileName);
	        if (input != null) {
		        StringBuilder buffer = new StringBuilder();
		        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
		        try {
					while (bufferedReader.ready()) {
						buffer.append(bufferedReader.readLine());
					}
					bufferedReader.close();
				} catch (IOException e) {
					return null;
				}
		        return buffer.toString();
	      }
	      return null;
	    }
	}
	
	
	/**
	 * Expects the package at <files dir>/<apkversion resource>/up_temp.apk, for example version
	 * "1.2" gives files/1.2/up_temp.apk, and does nothing when that file is absent.
	 */
	public static void installApk() {
		String apkVersion = mContext.getString(R.string.apkversion);
		File apkFile = new File(mContext.getFilesDir().getAbsolutePath() +"/"+ apkVersion +"/"+"up_temp.apk");
		if(apkFile.exists()){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}
	
	
}
