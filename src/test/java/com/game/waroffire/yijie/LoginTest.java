/*
 * Robolectric tests of the login flow. An account is given to SFOnlineHelper with signIn and
 * Charge1Sdk.startLogin is called. Idling then delivers the posted answer, and the test checks
 * what reached the game's native side under the "charge" tag. The tests cover the message the game
 * gets, a failed login, a login asked before init, an account change or channel logout that asks
 * and then restarts, and exit.
 */
package com.game.waroffire.yijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;
import com.zm.cccharge.AEECCCharge;
import com.zm.cccharge.yisdk.Charge1Sdk;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
	/**
	 * The channel user id "player 1" and token "to&ken" arrive form-encoded as player+1 and
	 * to%26ken.
	 */
	private static final String LOGIN_MESSAGE = "onCommMessage(0, 1, 4|4|{\"app\":\"game\",\"sdk\":\"yijie\","
			+ "\"uin\":\"player+1\",\"sess\":\"to%26ken\"})";

	/**
	 * idle delivers the posted login answer before the caller checks.
	 */
	private static void login(String channelUserId) {
		SFOnlineHelper.signIn(new SFOnlineUser("game", "yijie", channelUserId, "to&ken"));
		Charge1Sdk.startLogin();
		idle();
	}

	private static void clickOk(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void loginHandsTheAccountToTheGame() {
		start();
		login("player 1");
		assertEquals(1, log("charge").size());
		assertEquals(LOGIN_MESSAGE, log("charge").get(0));
	}

	@Test
	public void failedLoginShowsAToastAndTellsTheGameNothing() {
		start();
		Charge1Sdk.startLogin();
		idle();
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertTrue(log("charge").isEmpty());
	}

	@Test
	public void loginAskedBeforeInitRunsOnceInitAnswers() {
		SFOnlineHelper.signIn(new SFOnlineUser("game", "yijie", "player 1", "to&ken"));
		Charge1Sdk.startLogin();
		// Before start nothing has initialised the SDK, so no login is sent yet; the message
		// arriving after start shows that it ran once init answered.
		assertFalse(log(SFOnlineHelper.TAG).contains("login Login"));
		start();
		assertEquals(LOGIN_MESSAGE, log("charge").get(0));
	}

	@Test
	public void anotherAccountAsksThenRestartsTheApp() {
		start();
		login("player 1");
		// Logging in again as the same user neither asks nor tells the game a second time.
		login("player 1");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, log("charge").size());

		// A different user brings up the change dialog. Confirming it finishes the activity, kills
		// the process and schedules an alarm that relaunches AppActivity.
		login("player 2");
		clickOk("检测到账号发生变化");
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AppActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theSameAccountLoggingInAgainAfterTheGamesLogoutReachesTheGame() {
		start();
		login("player 1");
		// The game's own logout clears the remembered account, so the same user logging in again
		// reaches the game instead of being ignored.
		Charge1Sdk.getInstance(null).go2Logout();
		idle();
		login("player 1");
		assertEquals(List.of(LOGIN_MESSAGE, LOGIN_MESSAGE), log("charge"));
	}

	@Test
	public void channelLogoutNotAskedByTheGameAsksThenRestarts() {
		start();
		// A logout the game asked for shows no dialog.
		Charge1Sdk.getInstance(null).go2Logout();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// An onLogout the game did not ask for shows the quit dialog, and confirming it kills the
		// process.
		Charge1Sdk.getInstance(null).onLogout(null);
		clickOk("确定退出游戏?");
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitAsksThenEndsTheProcess() {
		start();
		// exit shows a dialog titled 退出, because SFOnlineHelper answers that it has no exit
		// screen.
		AEECCCharge.exit();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle().toString());

		// startLogout while the exit dialog is up shows a new dialog, and its OK ends the process.
		Charge1Sdk.startLogout();
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
