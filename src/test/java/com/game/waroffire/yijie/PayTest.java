/*
 * Robolectric tests of payment. An order Bundle built through AEECCCharge's helpers goes to
 * startPay or gotoSDKCharge, and SFOnlineHelper's payExtend log line shows what was sent. Idling
 * delivers the paid or unpaid answer to the game as a payResult line under "charge", together with
 * a toast. Orders without an order id go through an HTTP request on a worker, so those tests poll
 * for the toast.
 */
package com.game.waroffire.yijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.zm.cccharge.AEECCCharge;
import com.zm.cccharge.CCChargeDialogHelper;
import com.zm.cccharge.yisdk.Charge1Sdk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {
	/**
	 * The callback address every payExtend carries in these tests, whatever the charge SDK
	 * setting.
	 */
	private static final String CALLBACK = " callbackUrl=http://notify.example:21250/notifycharge/yijie";

	private static Bundle order(int money, String desc, String expand) {
		Bundle bundle = AEECCCharge.obtainBundle();
		AEECCCharge.putBundleInt(bundle, "money", money);
		AEECCCharge.putBundleInt(bundle, "feeid", 3);
		AEECCCharge.putBundleString(bundle, "desc", desc);
		AEECCCharge.putBundleString(bundle, "paycode", "p1");
		AEECCCharge.putBundleString(bundle, "expand", expand);
		return bundle;
	}

	private static String payExtend(String name, int count, String orderId) {
		// With the manifest's charge SDK, unitPrice is 10 and count is money divided by 10: 600
		// gives 60 and 1200 gives 120.
		return "payExtend unitPrice=10 itemName=" + name + " payCode=p1 remain={\"paytype\":\"fixprice\"}"
				+ " count=" + count + " orderId=" + orderId + CALLBACK;
	}

	private static String lastPayExtend() {
		List<String> sdk = log(SFOnlineHelper.TAG);
		return sdk.get(sdk.size() - 1);
	}

	@Test
	public void payWithAnOrderIdReachesTheSdkAndItsResultTheGame() {
		start();
		Bundle bundle = order(600, "月卡", "{\"orderid\":\"o1\",\"rmbfen\":600}");
		AEECCCharge.startPay(bundle);
		assertEquals(payExtend("月卡", 60, "o1"), lastPayExtend());
		// The bundle ends up with rmbfen 600, equal to both money and expand's rmbfen.
		assertEquals(600, bundle.getInt("rmbfen"));
		idle();
		// Payments answer unpaid by default, which gives code -1 and 支付失败 both to the game and as
		// a toast.
		assertEquals("payResult(-1, 支付失败)", log("charge").get(0));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// Paying again with the same bundle adds the second charge line.
		SFOnlineHelper.setPaid(true);
		AEECCCharge.startPay(bundle);
		idle();
		assertEquals("payResult(0, 支付成功)", log("charge").get(1));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gotoSdkChargeAsTheFirstPaymentHandsItsResultToTheGame() {
		start();
		Bundle bundle = order(1200, "月卡", "");
		// The order id comes from the bundle's orderid key; expand is empty here.
		bundle.putString("orderid", "o2");
		SFOnlineHelper.setPaid(true);
		AEECCCharge.gotoSDKCharge(bundle);
		assertEquals(payExtend("月卡", 120, "o2"), lastPayExtend());
		idle();
		assertEquals("payResult(0, 支付成功)", log("charge").get(0));
	}

	@Test
	public void payFollowsTheChargeSdkOfTheManifest() {
		start();
		Bundle meta = metaData();
		// Under 12 the item name is sent unchanged with count 1. Under 17 spaces and '*' are
		// removed from the name, count is 60, and an empty description becomes 钻石. The setting is
		// read again on each pay.
		meta.putInt("extent_chargesdk", 12);
		AEECCCharge.startPay(order(600, "月 卡*", "{\"orderid\":\"o1\"}"));
		assertEquals(payExtend("月 卡*", 1, "o1"), lastPayExtend());

		meta.putInt("extent_chargesdk", 17);
		AEECCCharge.startPay(order(600, "月 卡*", "{\"orderid\":\"o1\"}"));
		assertEquals(payExtend("月卡", 60, "o1"), lastPayExtend());
		AEECCCharge.startPay(order(600, "", "{\"orderid\":\"o1\"}"));
		assertEquals(payExtend("钻石", 60, "o1"), lastPayExtend());
		meta.putInt("extent_chargesdk", 4);
	}

	/** Idles the main thread until the order request's toast shows, the request running on a worker. */
	private static void awaitToast() throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds, for the worker's answer to be posted and
		// run.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void payWithoutAnOrderIdAsksTheOrderAddressAndShowsItsFailure() throws InterruptedException {
		start();
		// With no orderid in expand, the order is requested first and a wait dialog shows while
		// the request runs.
		AEECCCharge.startPay(order(600, "月卡", "{\"orderExpand\":{\"goods\":1}}"));
		idle();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog);
		awaitToast();
		idle();
		// On failure the wait dialog closes, a toast shows and payExtend is never called.
		assertFalse(wait.isShowing());
		assertFalse(log(SFOnlineHelper.TAG).toString().contains("payExtend"));

		// Reset so that each wait sees only the new toast; money 0 and an empty expand each also
		// end in one.
		ShadowToast.reset();
		AEECCCharge.startPay(order(0, "月卡", "{}"));
		awaitToast();

		ShadowToast.reset();
		AEECCCharge.startPay(order(600, "月卡", "{}"));
		awaitToast();
	}

	/** The engine's activity with a GL thread that runs its queued tasks only when the test says. */
	public static class QueuedGLActivity extends AppActivity {
		/**
		 * Tasks in the order they were posted; the test runs them itself.
		 */
		final List<Runnable> queued = new ArrayList<>();

		@Override
		public void runOnGLThread(Runnable task) {
			queued.add(task);
		}
	}

	@Test
	public void resultsQueuedForTheGlThreadEachReachTheGame() {
		QueuedGLActivity game = Robolectric.buildActivity(QueuedGLActivity.class).setup().get();
		idle();
		AEECCCharge.startPay(order(600, "月卡", "{\"orderid\":\"o1\"}"));
		SFOnlineHelper.setPaid(true);
		AEECCCharge.startPay(order(600, "月卡", "{\"orderid\":\"o2\"}"));
		// The listener's login and logout results are queued too: loginResp(1, "a") becomes
		// onCommMessage(0, 1, a) and logoutResp(1) becomes onCommMessage(1, 1, ).
		Charge1Sdk.getInstance(null).mListener.loginResp(1, "a");
		Charge1Sdk.getInstance(null).mListener.logoutResp(1);
		idle();
		// The pay answers arrive only on idle, after the listener calls, so they queue in that
		// order. Each result then runs as its own task, with none dropped or merged.
		game.queued.forEach(Runnable::run);
		assertEquals(List.of("onCommMessage(0, 1, a)", "onCommMessage(1, 1, )", "payResult(-1, 支付失败)",
				"payResult(0, 支付成功)"), log("charge"));
	}

	@Test
	public void waitDialogKeepsItsFirstTextUntilDismissed() {
		start();
		AEECCCharge.showWaitDlg("a");
		// A second call while the dialog shows neither opens another dialog nor changes its text.
		AEECCCharge.showWaitDlg("b");
		idle();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("a", shadowOf(dialog).getMessage().toString());
		AEECCCharge.dismissWaitDlg();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void payConfirmDialogShowsTheTipAndRunsItsButtons() {
		start();
		List<String> clicked = new ArrayList<>();
		// The lambdas record clicks, so the order ok then cancel can be checked.
		CCChargeDialogHelper.showDialog(activity, v -> clicked.add("ok"), v -> clicked.add("cancel"), "tip");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("tip", ((TextView) dialog.findViewById(id("aee_paydialog_tip"))).getText().toString());
		dialog.findViewById(id("aee_paydialog_btn_on")).performClick();
		dialog.findViewById(id("aee_paydialog_btn_cancel")).performClick();
		assertEquals(List.of("ok", "cancel"), clicked);
		// Closes the shown dialog without being handed a reference to it.
		CCChargeDialogHelper.dismissDialog();
		assertFalse(dialog.isShowing());
	}

	private int id(String name) {
		// Resolves a view id by its resource name in the app's package; an unknown name gives 0.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
