/*
 * Checks the pay flows: the demo's button 2 and Unity's Pay() through the recharge screen to the
 * web page, the order-polling service after leaving that page, bound-card quick pay, real-name
 * checks and HttpUtil's pay requests. A main-looper Handler records every message these calls send
 * it, so tests wait on the size of the answers list and then check its entries. started() waits
 * for an activity launch because launches can follow a server reply.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotia.activity.BuyActivity;
import com.belvotia.activity_393.BuyRechargeActivity2;
import com.belvotia.activity_393.BuyRechargeDialogActivity;
import com.belvotia.bean.PayInfobean;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.pays.OrderStatusService;
import com.belvotia.util.Conet;
import com.belvotia.util.HttpRealname;
import com.belvotia.util.Operate;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Pay from the demo's button 2 and Unity's Pay(), the recharge back key, quick pay, real-name checks and HttpUtil's pay calls. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Holds each message's obj, or else its data Bundle, or else its what code. The real-name test
	 * compares the what codes, and the HttpUtil test compares the objects and bundles.
	 */
	private final List<Object> answers = new ArrayList<Object>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			answers.add(msg.obj != null ? msg.obj : msg.peekData() != null ? msg.getData() : msg.what);
		}
	};

	@Before
	public void setUp() {
		StandIn.reset();
	}

	/**
	 * Waits until the activity has started something, then takes that intent and fails unless it
	 * targets the given screen class.
	 */
	private static Intent started(Activity from, Class<?> screen) {
		StandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Button 2 up to the web payment page. */
	private static ActivityController<BuyActivity> payPage(MainActivity activity) {
		// With no bound card, button 2 opens BuyRechargeActivity2 directly with the server name
		// shown. Its pay button opens BuyActivity, which is returned as a controller so tests can
		// drive its lifecycle.
		activity.findViewById(R.id.main_btn2).performClick();
		Intent intent = started(activity, BuyRechargeActivity2.class);
		BuyRechargeActivity2 recharge = Robolectric.buildActivity(BuyRechargeActivity2.class, intent).setup().get();
		assertEquals("春华秋实", ((TextView) recharge.findViewById(R.id.recharge_server)).getText().toString());
		recharge.findViewById(R.id.recharge_pay).performClick();
		return Robolectric.buildActivity(BuyActivity.class, started(recharge, BuyActivity.class)).setup();
	}

	@Test
	public void thePagesSuccessGivesPaySuccess() {
		MainActivity activity = StandIn.loggedIn("payer1", "pass11");
		BuyActivity buy = payPage(activity).get();
		WebView web = buy.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://api.sdk.example/pay/page?orderid="));
		shadowOf(web).getWebViewClient().onPageStarted(web, "payment://success", null);
		assertEquals("支付成功。。。", ShadowToast.getTextOfLatestToast());
		assertEquals(OrderStatusService.class.getName(), activity.getPackageManager()
				.resolveService(shadowOf(buy).getNextStartedService(), 0).serviceInfo.name);
	}

	@Test
	public void leavingThePageGivesPayFailThenTheServicePollsTheOrder() {
		MainActivity activity = StandIn.loggedIn("payer2", "pass11");
		ActivityController<BuyActivity> page = payPage(activity);
		String orderid = page.get().getIntent().getStringExtra("orderid");
		// Back on the page gives the failure toast and starts the order service; its intent is
		// kept so the service can be run by hand.
		page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent service = shadowOf(page.get()).getNextStartedService();
		page.pause().stop().destroy();
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());

		// unpaid: payFail
		ShadowToast.reset();
		// Run for an order that is still unpaid, the service reports failure.
		Robolectric.buildService(OrderStatusService.class, service).create().startCommand(0, 1);
		StandIn.waitFor(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));

		// pending, then paid while the next query waits: paySuccess, and the service is stopped
		StandIn.call("/stub/order?orderid=" + orderid + "&status=3");
		// Operate.startServiceIntent is set to the same intent that the final stop check compares
		// with.
		Operate.startServiceIntent = service;
		Robolectric.buildService(OrderStatusService.class, service).create().startCommand(0, 2);
		// With status 3 the service schedules another query on the main looper. The order is
		// marked paid while that query waits, so the next query reports success.
		StandIn.waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
		StandIn.call("/stub/order?orderid=" + orderid + "&status=1");
		StandIn.waitFor(() -> "支付成功。。。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(service, shadowOf(activity).getNextStoppedService());
	}

	@Test
	public void boundCardsComeFirstAndBackTellsTheGame() throws Exception {
		MainActivity activity = StandIn.loggedIn("payer3", "pass11");
		// A bound card is listed as its name plus 尾号 and its last digits, so button 2 opens the
		// card list instead. Picking a card opens the recharge screen, and back on the list gives
		// the 充值返回 toast.
		StandIn.call("/stub/card?uid=" + Conet.uid + "&card_last=1234&card_name="
				+ URLEncoder.encode("招商银行储蓄卡", "UTF-8"));
		activity.findViewById(R.id.main_btn2).performClick();
		Intent intent = started(activity, BuyRechargeDialogActivity.class);
		BuyRechargeDialogActivity cards = Robolectric.buildActivity(BuyRechargeDialogActivity.class, intent).setup().get();
		ListView list = cards.findViewById(R.id.card_list);
		assertEquals("招商银行储蓄卡 尾号1234", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		started(cards, BuyRechargeActivity2.class);
		cards.onBackPressed();
		assertEquals("充值返回", ShadowToast.getTextOfLatestToast());

		// quickPay reopens the card list. After /stub/reset and re-creating payer3,
		// quickPayAndMoneylist ends in the ID-card failure toast.
		Operate.quickPay();
		started(activity, BuyRechargeDialogActivity.class);
		StandIn.call("/stub/reset");
		StandIn.call("/stub/account?username=payer3&password=pass11");
		Operate.quickPayAndMoneylist("6");
		StandIn.waitFor(() -> "身份证验证失败，请从新尝试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void quickPayWithoutCardsOpensTheRechargeScreen() {
		MainActivity activity = StandIn.loggedIn("payer4", "pass11");
		// Without bound cards, both payMoney and quickPayAndMoneylist go straight to the recharge
		// screen.
		Operate.payMoney("s1", activity, 1, 6, "x");
		started(activity, BuyRechargeActivity2.class);
		Operate.quickPayAndMoneylist("6");
		started(activity, BuyRechargeActivity2.class);
	}

	@Test
	public void realNameIsCheckedOnceThenShared() {
		StandIn.call("/stub/game?gid=2175&verify=1");
		MainActivity activity = StandIn.loggedIn("real1", "pass11");
		new HttpRealname(activity);
		// An empty name and a Latin name are refused at once with toasts and add nothing to
		// answers.
		HttpRealname.checkRealNameInformation(activity, "", "11010519491231002X", handler);
		assertEquals("姓名或身份证不能为空！", ShadowToast.getTextOfLatestToast());
		HttpRealname.checkRealNameInformation(activity, "Tom", "11010519491231002X", handler);
		assertEquals("请输入正确的姓名！", ShadowToast.getTextOfLatestToast());
		// Six calls follow, each awaited by answer count: share, a short ID number, a valid ID,
		// share again, share with verify 0 and uid "0", and share with /realname/get down. Their
		// what codes are listed below in that order.
		HttpRealname.shareRealname(activity, handler);
		StandIn.waitFor(() -> answers.size() == 1);
		HttpRealname.checkRealNameInformation(activity, "张三", "110105194912", handler);
		StandIn.waitFor(() -> answers.size() == 2);
		HttpRealname.checkRealNameInformation(activity, "张三", "11010519491231002X", handler);
		StandIn.waitFor(() -> answers.size() == 3);
		HttpRealname.shareRealname(activity, handler);
		StandIn.waitFor(() -> answers.size() == 4);
		Conet.verify = 0;
		Conet.uid = "0";
		HttpRealname.shareRealname(activity, handler);
		StandIn.waitFor(() -> answers.size() == 5);
		StandIn.call("/stub/down?path=/realname/get");
		HttpRealname.shareRealname(activity, handler);
		StandIn.waitFor(() -> answers.size() == 6);
		assertEquals(List.of(1101, 1104, 1103, 1102, 1101, 1101), answers);
		// The valid ID number is kept in Conet.idCard.
		assertEquals("11010519491231002X", Conet.idCard);
	}

	@Test
	public void httpUtilPayCallsGetTheServersAnswers() {
		MainActivity activity = StandIn.loggedIn("coin1", "pass11");
		// Requests 1 to 3 may answer in any order, so each answer is checked by its type: a status
		// map with two rebates, a PayInfobean subject, or a Bundle with an order id and the money.
		HttpUtil.getPlatformCoin(Conet.uid, Conet.session_id, "20", handler, 1);
		HttpUtil.getAlipayUrl("coin1", "", "20", "alipay", handler, 2);
		HttpUtil.getWXpayUrl(activity, "coin1", "", "20", "wx", "2175", "1001", "1", "s1", handler, 3);
		StandIn.waitFor(() -> answers.size() == 3);
		for (Object answer : answers) {
			if (answer instanceof Map) {
				assertEquals("1", ((Map<?, ?>) answer).get("status"));
				assertEquals(2, ((List<?>) ((Map<?, ?>) answer).get("rebates")).size());
			} else if (answer instanceof PayInfobean) {
				assertEquals("充值20元", ((PayInfobean) answer).getSubject());
			} else {
				assertNotNull(((Bundle) answer).getString("orderid"));
				assertEquals("20", ((Bundle) answer).getString("money"));
			}
		}
		// With /wallet/mpay down, the WeChat call still sends a message and shows the retry toast;
		// with a status-200 outage it still sends one.
		StandIn.call("/stub/down?path=/wallet/mpay");
		HttpUtil.getWXpayUrl(activity, "coin1", "", "20", "wx", "2175", "1001", "1", "s1", handler, 3);
		StandIn.waitFor(() -> answers.size() == 4);
		assertEquals("出意外了，请重试！", ShadowToast.getTextOfLatestToast());
		StandIn.call("/stub/down?path=/wallet/mpay&status=200");
		HttpUtil.getWXpayUrl(activity, "coin1", "", "20", "wx", "2175", "1001", "1", "s1", handler, 3);
		StandIn.waitFor(() -> answers.size() == 5);
	}

	@Test
	public void unityPayOpensThePayFlowWithItsValues() {
		StandIn.call("/stub/account?username=unity2&password=pass11");
		com.valravex.qitian2.MainActivity activity = StandIn.startUnity();
		activity.Login();
		StandIn.submit("unity2", "pass11");
		StandIn.waitFor(() -> activity.uid != null);
		// The space-separated argument gives the server name, server id and amount, and the amount
		// lands in both money and mMoney.
		activity.Pay("s1 12008 6 ext");
		started(activity, BuyRechargeActivity2.class);
		assertEquals("s1", Conet.server_name);
		assertEquals(12008, Conet.sid);
		assertEquals(6, Conet.money);
		assertEquals(6, Conet.mMoney);
	}
}
