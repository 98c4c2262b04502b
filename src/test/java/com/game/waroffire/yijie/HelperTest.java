/*
 * Robolectric tests of the module's helpers as the game calls them. They cover role data passed to
 * Charge1Sdk, and channel and app info from manifest meta-data and strings. They also cover phone,
 * network and clipboard reads through ZCocos2dxHelper, file cleanup and update install,
 * RSToolHelper's string lookup and shutdown, and CCChargeUtil's readers for expand JSON, meta-data
 * and files. Each test first sets the state in the shadows, then checks that the helper reports
 * it.
 */
package com.game.waroffire.yijie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.rs.tool.RSToolHelper;
import com.rs.util.ZCocos2dxHelper;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.zm.cccharge.CCChargeUtil;
import com.zm.cccharge.yisdk.Charge1Sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class HelperTest extends AppTestBase {
	@Test
	public void roleDataReachesTheSdkOnceThereIsAUser() {
		start();
		Bundle role = new Bundle();
		role.putInt("roleid", 7);
		role.putString("rolename", "r");
		role.putInt("rolelevel", 3);
		role.putInt("serverid", 2);
		role.putString("servername", "s");
		role.putInt("viplevel", 5);
		role.putInt("rolecreatetime", 100);
		// The log size taken after this first round, which has no userid, marks where the compared
		// slice starts, so only the calls made with a userid are checked.
		Charge1Sdk.SubmitExtendData(role);
		Charge1Sdk.submitLoginData();
		int before = log(SFOnlineHelper.TAG).size();

		role.putInt("userid", 9);
		Charge1Sdk.SubmitExtendData(role);
		Charge1Sdk.submitLoginData();
		Charge1Sdk.submitUpgradeData();
		Charge1Sdk.submitCreateRoleData();
		// The JSON the SDK expects: the ints come back as strings, serverid becomes zoneId, and,
		// since the bundle has neither, balance is 0 and partyName is the fixed 无帮派.
		String json = "{\"roleId\":\"7\",\"roleName\":\"r\",\"roleLevel\":\"3\",\"zoneId\":\"2\",\"zoneName\":\"s\","
				+ "\"balance\":\"0\",\"vip\":\"5\",\"partyName\":\"无帮派\",\"roleCTime\":\"100\"}";
		List<String> sdk = log(SFOnlineHelper.TAG);
		// submitLoginData logs two entries, setData enterServer and then setRoleData, whose zone
		// is 1 while the JSON's zoneId is 2. The upgrade and create-role submits log one entry
		// each.
		assertEquals(List.of("setData enterServer " + json, "setRoleData 7 r 3 1 s", "setData levelup " + json,
				"setData createrole " + json), sdk.subList(before, sdk.size()));
	}

	@Test
	public void channelAndAppInfoComeFromTheManifestAndStrings() {
		start();
		assertEquals("yijie", ZCocos2dxHelper.getChannel());
		Bundle meta = metaData();
		// With account_channel "y", getChannel answers "0". The change shows without a restart, so
		// the meta-data is read anew on each call.
		meta.putString("account_channel", "y");
		assertEquals("0", ZCocos2dxHelper.getChannel());
		// Restored so the rest of the test reads the manifest's value.
		meta.putString("account_channel", "yijie");
		assertEquals("4", ZCocos2dxHelper.getSdkIndex());
		assertEquals("yijie_other", ZCocos2dxHelper.getOtherChannel());
		assertEquals("1.0.0", ZCocos2dxHelper.getApkVersion());
		assertEquals("yijie_appkey", ZCocos2dxHelper.getApkKey());
		assertEquals("2001", ZCocos2dxHelper.getAppId());
		// A context with another package name turns getAppId from 2001 to 1001, so the id is
		// chosen by package name.
		ZCocos2dxHelper.saveContext(new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "other.app";
			}
		});
		assertEquals("1001", ZCocos2dxHelper.getAppId());
		// Saved again so that later calls do not keep using the wrapper.
		ZCocos2dxHelper.saveContext(activity);
	}

	@Test
	public void phoneAndNetworkInfoAreWhatThePhoneHolds() {
		start();
		TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
		// Values the helpers must pass through unchanged.
		shadowOf(phone).setSimSerialNumber("iccid");
		shadowOf(phone).setDeviceId("imei");
		shadowOf(phone).setSubscriberId("imsi");
		assertEquals("iccid", ZCocos2dxHelper.getIccid());
		assertEquals("imei", ZCocos2dxHelper.getImei());
		assertEquals("imsi", ZCocos2dxHelper.getImsi());
		// Without the phone-state permission, the concatenation equals "". That shows all three
		// answer empty strings, not null, which would concatenate as "null", and not an exception.
		shadowOf(phone).setReadPhoneStatePermission(false);
		assertEquals("", ZCocos2dxHelper.getIccid() + ZCocos2dxHelper.getImei() + ZCocos2dxHelper.getImsi());

		assertTrue(ZCocos2dxHelper.is_NetWork_Available());
		// A null active network reads as unavailable.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(ZCocos2dxHelper.is_NetWork_Available());

		WifiManager wifi = activity.getSystemService(WifiManager.class);
		wifi.setWifiEnabled(true);
		// With wifi on, the MAC is whatever WifiManager reports; with wifi off, it is an empty
		// string.
		assertEquals(wifi.getConnectionInfo().getMacAddress(), ZCocos2dxHelper.getMacAddress());
		wifi.setWifiEnabled(false);
		assertEquals("", ZCocos2dxHelper.getMacAddress());
	}

	@Test
	public void sdPathClipboardMmChannelAndUserName() {
		start();
		File sd = new File(ZCocos2dxHelper.getSDpath());
		// getSDpath names a directory that exists after the call and is named after the package.
		assertTrue(sd.isDirectory());
		assertEquals(activity.getPackageName(), sd.getName());
		assertEquals("", ZCocos2dxHelper.getClipboard());
		activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "copied"));
		assertEquals("copied", ZCocos2dxHelper.getClipboard());
		assertEquals("mm0001", ZCocos2dxHelper.MMChannel.getMMSubChannel(activity));
		ZCocos2dxHelper.saveUserNameToSDK("player");
		// The name appears in the log under the "aee" tag, the same tag SdkHttpTask uses.
		assertTrue(log("aee").contains("setUsername =player"));
	}

	@Test
	public void deleteFolderKeepsAccountDatAndInstallApkOpensTheUpdate() throws IOException {
		start();
		File files = activity.getFilesDir();
		new File(files, "account.dat").createNewFile();
		new File(files, "a.txt").createNewFile();
		new File(files, "sub").mkdir();
		new File(files, "sub/b.txt").createNewFile();
		// DeleteFolder empties the files directory, subfolders included, but keeps account.dat;
		// the second run, with account.dat deleted, leaves nothing.
		ZCocos2dxHelper.DeleteFolder();
		assertArrayEquals(new String[] {"account.dat"}, files.list());
		new File(files, "account.dat").delete();
		new File(files, "c.txt").createNewFile();
		ZCocos2dxHelper.DeleteFolder();
		assertArrayEquals(new String[0], files.list());

		ZCocos2dxHelper.installApk();
		// No update file exists yet, so installApk starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The update is looked for at files/<apk version>/up_temp.apk; 1.0.0 is the version
		// getApkVersion returned.
		File apk = new File(files, "1.0.0/up_temp.apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		ZCocos2dxHelper.installApk();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(apk), view.getData());
		// The install intent views the file URI with the package-archive MIME type.
		assertEquals("application/vnd.android.package-archive", view.getType());
	}

	@Test
	public void toolHelperReadsStringsAndFinishesTheProgram() {
		start();
		assertEquals("1.0.0", RSToolHelper.getResourceString("apkversion"));
		// An unknown resource name gives "" rather than throwing.
		assertEquals("", RSToolHelper.getResourceString("unknown"));
		RSToolHelper.getInstance().finishAllActivity();
		assertTrue(activity.isFinishing());
		// finishAllActivity finishes the registered activity but leaves the process running; only
		// finishProgram kills it.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		RSToolHelper.getInstance().finishProgram();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void expandReadersTakeGoodMissingAndBrokenJson() {
		// No activity is started, because these readers work on the string alone.
		String expand = "{\"s\":\"v\",\"i\":5,\"o\":{\"k\":1},\"goldid\":\"g\"}";
		assertEquals("v", CCChargeUtil.getJsonValueString(expand, "s"));
		assertEquals("", CCChargeUtil.getJsonValueString(expand, "x"));
		// Broken JSON gives the same default as a missing key: "" here, 0 for the int readers and
		// null for objects.
		assertEquals("", CCChargeUtil.getJsonValueString("{\"s\":", "s"));
		assertEquals(5, CCChargeUtil.getJsonValueInt(expand, "i"));
		assertEquals(0, CCChargeUtil.getJsonValueInt(expand, "x"));
		assertEquals(0, CCChargeUtil.getJsonValueInt("{\"i\":", "i"));
		assertEquals("{\"k\":1}", CCChargeUtil.getJsonValueObject(expand, "o").toString());
		assertNull(CCChargeUtil.getJsonValueObject(expand, "x"));
		assertNull(CCChargeUtil.getJsonValueObject("{\"o\":", "o"));
		// parseExtraInt matches getJsonValueInt in all three cases: present, missing and broken.
		assertEquals(5, CCChargeUtil.parseExtraInt(expand, "i"));
		assertEquals(0, CCChargeUtil.parseExtraInt(expand, "x"));
		assertEquals(0, CCChargeUtil.parseExtraInt("{\"i\":", "i"));

		Bundle bundle = new Bundle();
		bundle.putInt("appid", 2);
		bundle.putInt("userid", 9);
		bundle.putInt("feeid", 0x0305);
		bundle.putString("expand", expand);
		// Each field ends in '|'. First come appid 2, userid 9, the channel argument "ch" and
		// expand's goldid "g". The 5 and 3 that follow are what feeid 0x0305 and this expand
		// produce.
		assertEquals("2|9|ch|g|5|3|", CCChargeUtil.MakeMMChargeExtradata("ch", bundle));
	}

	@Test
	public void metaValuesAndFileContent() throws IOException {
		start();
		// getMetaValue reads the application's meta-data; an absent key gives null, not "".
		assertEquals("yijie", CCChargeUtil.getMetaValue(activity, "account_channel"));
		assertNull(CCChargeUtil.getMetaValue(activity, "unknown"));
		File file = new File(activity.getFilesDir(), "content.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Written as UTF-8 bytes, so the read-back checks that getFileContent decodes
			// multibyte UTF-8.
			out.write("内容".getBytes("UTF-8"));
		}
		assertEquals("内容", CCChargeUtil.getFileContent(file.getPath()));
		// A missing file gives null instead of an exception.
		assertNull(CCChargeUtil.getFileContent(file.getPath() + ".missing"));
	}
}
