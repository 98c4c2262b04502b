/*
 * Static helpers for the charge code: reading single values from the JSON string kept under a
 * Bundle's "expand" key, reading string resources, manifest meta-data and files, building MM
 * channel strings and "|"-separated extra data, and showing toasts on the main thread. The JSON
 * readers share one pattern: a substring check for the key, a parse with JSONTokener, and a
 * default value on any failure. MMUtil caches a channel id parsed from a class-path XML file.
 */
package com.zm.cccharge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Define some utilities methods
 */
public class CCChargeUtil {

	/**
	 * Builds the MM sub-channel as the mm_prefix string resource followed by the channel read from
	 * mmiap.xml.
	 */
	public static class MMUtil {

		/**
		 * Cache: once non-empty, LoadChannelID returns it without reading the file again.
		 */
		private static String mMMChannelID = "";

		private static String LoadChannelID(Context ct) {
			// With a null context the cached value, possibly "", is returned without trying to
			// load.
			if (TextUtils.isEmpty(mMMChannelID) == false || ct == null)
				return mMMChannelID;
			else {
				String xmlStr = getResFileContent(ct, CHANNEL_FILE);

				if (TextUtils.isEmpty(xmlStr))
					return "";
				else {
					try {
						XmlPullParserFactory factory = XmlPullParserFactory
								.newInstance();
						XmlPullParser parser = factory.newPullParser();
						byte[] utf8Xml = xmlStr.getBytes();
						parser.setInput(new ByteArrayInputStream(utf8Xml),
								"utf-8");

						// Visits every event; each <channel> start tag overwrites the value, so
						// the last one wins.
						for (int eventType = parser.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = parser
								.next()) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								if ("channel".equals(parser.getName())) {
									mMMChannelID = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								break;
							default:
								break;
							}
						}

					} catch (XmlPullParserException e) {
						// 解析XML出错
						e.printStackTrace();
						// A parse error leaves null, which is returned as "" below; since null
						// counts as empty, the next call reads the file again.
						mMMChannelID = null;
					} catch (IOException e) {
						// 读取XML出错
						e.printStackTrace();
						mMMChannelID = null;
					}

					return mMMChannelID == null ? "" : mMMChannelID;
				}
			}
		}

		private static String getMMPrefix(Context ct) {
			if (ct == null)
				return "";

			Resources res = ct.getResources();
			if (res == null)
				return "";
			// getIdentifier returns 0 when the name does not exist, hence the id > 0 test.
			int id = res.getIdentifier("mm_prefix", "string",
					ct.getPackageName());
			return id > 0 ? res.getString(id) : "";
		}

		/**
		 * E.g. prefix "ab" and channel "123" give "ab123"; either part contributes "" when absent.
		 */
		public static String getMMSubChannel(Context ct) {
			StringBuilder sb = new StringBuilder();

			String pfx = getMMPrefix(ct);
			String mmCHID = LoadChannelID(ct);

			sb.append(pfx).append(mmCHID);
			return sb.toString();
		}

		/**
		 * Reads through the context class's class loader, so resPath is a class-path resource, not
		 * an Android res id. Lines are joined without separators, and the method returns null when
		 * the resource is missing or reading fails.
		 */
		private static String getResFileContent(Context ct, String resPath) {
			String retStr = null;
			ClassLoader loader = ct.getClass().getClassLoader();
			InputStream ins = loader.getResourceAsStream(resPath);
			if (ins != null) {
				StringBuilder strBuilder = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						ins));
				String str = "";

				try {
					while (br.ready()) {
						str = br.readLine();
						strBuilder.append(str);
					}
					br.close();
				} catch (IOException e) {
					return retStr;
				}

				retStr = strBuilder.toString();
			}

			return retStr;
		}

		private static final String CHANNEL_FILE = "mmiap.xml";
	}
	/**
	 * Get string from res/string.xml.
	 */
	public static String GetResourceString(Context ct, String resName) {
		if (ct == null) {
			return "";
		}
		Resources res = ct.getResources();
		int id = res.getIdentifier(resName, "string", ct.getPackageName());
		return (id > 0 ? res.getString(id) : "");
	}

	/**
	 * Builds the "|"-separated extra data for an MM charge.
	 */
	public static String MakeMMChargeExtradata(String channel, Bundle bundle) {
		// The bundle must be non-null. Example: appid 7, userid 9, channel "c", goldid "g", feeid
		// 773 give "7|9|c|g|5|3|", since 773 & 0xFF = 5 and 773 >> 8 = 3.
		int userId = bundle.getInt("userid");
		int appid = bundle.getInt("appid");
		String goldid = getGoldID(bundle);
		int feeid = bundle.getInt("feeid");
		StringBuilder sb = new StringBuilder();
		sb.append(appid).append("|").append(userId).append("|")
				.append(channel).append("|").append(goldid).append("|")
				.append(feeid & 0xFF).append("|").append(feeid >> 8)
				.append("|");
		return sb.toString();
	}

	/**
	 * Get game app name.
	 * 
	 * @return app name
	 */
	public static String getAppName(Context ct) {
		return GetResourceString(ct, "app_name");
	}

	/**
	 * Get channle.
	 * 
	 * @return sub channel string.
	 */
	public static String getChannel(Context context) {
		return MMUtil.getMMSubChannel(context);
	}

	/**
	 * Get refer
	 */
	public static String getChargeRefer(Bundle extraData) {
		// A null bundle, missing "expand" or missing "refer" all give "".
		return extraData != null ? getJsonValueString(extraData
				.getString("expand"), "refer") : "";
	}

	public static String getExpand(Bundle extraData) {
		// Bundle.getString yields null when "expand" is absent, so callers may get null as well as
		// "".
		return extraData != null ? extraData.getString("expand") : "";
	}

	/**
	 * Get string from file
	 * 
	 * @param file
	 *            The absolute path to the file
	 * @return A string
	 */
	public static String getFileContent(String file) {
		// Reads the whole file into a buffer sized from its length and decodes it with the default
		// charset; returns null when the file is absent or reading fails.
		String result = null;

		File fileIns = new File(file);
		if (fileIns.exists()) {
			byte[] buffer = new byte[(int) fileIns.length()];
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(fileIns);
				new DataInputStream(fileInputStream).readFully(buffer);
				result = new String(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Closes the stream on both the success and the failure path.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Get gold id from expand.
	 */
	public static String getGoldID(Bundle extraData) {
		return extraData != null ? getJsonValueString(extraData
				.getString("expand"), "goldid") : "";
	}

	/**
	 * Parse expand string to extract int key value.
	 */
	public static int getJsonValueInt(String input, String key) {
		int obj = 0;
		// The contains test is only textual: for {"a":"orderid"} and key "orderid" it passes,
		// getInt then throws, and the result is 0.
		if (input != null && input.contains(key)) {
			try {
				// A top-level value that is not an object fails the cast, and the catch returns
				// the default.
				JSONObject jb = (JSONObject) new JSONTokener(input)
						.nextValue();
				obj = jb.getInt(key);
			} catch (Exception e) {
				obj = 0;
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * Parse expand string to extract JSONObject key value.
	 */
	public static JSONObject getJsonValueObject(String input, String key) {
		JSONObject objectValue = null;
		if (input != null && input.contains(key)) {
			try {
				JSONObject jb = (JSONObject) new JSONTokener(input)
						.nextValue();
				// optJSONObject gives null when the key is absent or its value is not an object.
				objectValue = jb.optJSONObject(key);
			} catch (Exception e) {
				objectValue = null;
				e.printStackTrace();
			}
		}
		return objectValue;
	}

	/**
	 * Parse expand string to extract string key value.
	 */
	public static String getJsonValueString(String input, String key) {
		String strvalue = "";
		if (input != null && input.contains(key)) {
			try {
				JSONObject jb = (JSONObject) new JSONTokener(input)
						.nextValue();
				// getString coerces non-string values, so {"orderid":123} yields "123".
				strvalue = jb.getString(key);
			} catch (Exception e) {
				strvalue = "";
				e.printStackTrace();
			}
		}
		return strvalue;
	}

	/**
	 * Gets value from <meta-data> defined in manifest.
	 */
	public static String getMetaValue(Context context, String key) {
		String value = null;
		// Returns null for a null context or key, an unknown package, no meta-data, or a value not
		// stored as a String.
		if (context == null || key == null) {
			return value;
		}
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = (applicationInfo != null ? applicationInfo.metaData : null);

			if (bundle != null) {
				value = bundle.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			value = null;
		}

		return value;
	}

	/**
	 * Get orderExpand data
	 * @param mExtendChargeBundle bundle {@link #getExpand(Bundle)}
	 */
	public static String getOrderExpand(Bundle mExtendChargeBundle) {
		// Returns the nested "orderExpand" object from "expand" serialized again, or "" when it is
		// absent; reqOrderId Base64-encodes this text.
		String orderExpand = "";
		if (mExtendChargeBundle != null) {
			
			Log.d("", "expand:" + mExtendChargeBundle.getString("expand"));
			JSONObject orderExpandObject = getJsonValueObject(mExtendChargeBundle.getString("expand"), "orderExpand");
			orderExpand = orderExpandObject == null ? "" : orderExpandObject.toString();
		}
		
		Log.d("", "orderExpand:" + orderExpand);
		return orderExpand;
	}

	/**
	 * Get payCode from expand.
	 */
	public static String getPayCode(Bundle extraData) {
		return extraData != null ? getJsonValueString(extraData
				.getString("expand"), "paycode") : "";
	}

	/**
	 * Get player ID from expand.
	 */
	public static String getPlayerID(Bundle extraData) {
		return extraData != null ? getJsonValueString(extraData
				.getString("expand"), "playerid") : "";
	}

	/**
	 * Read resource file
	 * 
	 * @param resourceName
	 *            Resource name
	 * @param activity
	 *            A context
	 */
	public static String getResFileContent(String resourceName,
			Context activity) {
		// Does the same as MMUtil.getResFileContent with the arguments in reverse order; returns
		// null when the resource is missing or unreadable.
		String result = null;

		ClassLoader loader = activity.getClass().getClassLoader();
		InputStream input = loader.getResourceAsStream(resourceName);
		if (input != null) {
			StringBuilder strBuilder = new StringBuilder();
			BufferedReader bufReader = new BufferedReader(
					new InputStreamReader(input));
			String str = "";

			try {
				while (bufReader.ready()) {
					str = bufReader.readLine();
					strBuilder.append(str);
				}

				bufReader.close();
			} catch (IOException e) {
				return result;
			}

			result = strBuilder.toString();
		}

		return result;
	}

	/**
	 * Parse expand string to extract int key value.
	 */
	public static int parseExtraInt(String input, String key) {
		int retNumber = 0;

		// Has no null or substring check; null or malformed input ends in the catch, and a missing
		// key leaves 0.
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(input)
					.nextValue();
			if (jsonObject.has(key)) {
				retNumber = jsonObject.getInt(key);
			}
		} catch (Exception e) {
			retNumber = 0;
			e.printStackTrace();
		}

		return retNumber;
	}

	/**
	 * 功    能：返回支付通道
	 * 参    数：expand服务器返回扩展字段
	 */
	public static int parsePaySdkType(String expandString) {
		int retValue = 0;
		// Returns 0 when the text is null, is not a JSON object or lacks the key.
		if (expandString != null && expandString.contains("")) {
			try {
				JSONObject jsonObject = (JSONObject) new JSONTokener(
						expandString).nextValue();
				if (jsonObject.has("")) {
					retValue = jsonObject.getInt("");
				}
			} catch (Exception e) {
				retValue = 0;
				e.printStackTrace();
			}
		}

		return retValue;
	}

	/**
	 * Show toast tip.
	 */
	public static void showToast(Context activity, String value) {
		// Posts to the main looper so it can be called from timer and background threads; a null
		// context shows nothing.
		if (activity != null) {
			Handler h = new Handler(activity.getMainLooper());
			h.post(new Runnable() {
				public void run() {
					Toast.makeText(
							activity, 
							value,
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
