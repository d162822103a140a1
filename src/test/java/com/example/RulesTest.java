package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvotia.bean.MsgKey;
import com.belvotia.bean.MsgManager;
import com.belvotia.bean.MsgTask;
import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that login, pay and the account center rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUp() {
		StandIn.reset();
	}

	@Test
	public void rebateRangesIncludeBothEnds() {
		Rebate rebate = new Rebate();
		rebate.min = 6;
		rebate.max = 98;
		rebate.rebate = 90;
		assertEquals(-1, rebate.getRebate(5));
		assertEquals(90, rebate.getRebate(6));
		assertEquals(90, rebate.getRebate(98));
		assertEquals(-1, rebate.getRebate(99));
	}

	private static int price(MainActivity activity, int fee) {
		Conet.mMoney = -1;
		Operate.payMoney("s1", activity, 1, fee, "x");
		StandIn.waitFor(() -> Conet.mMoney != -1);
		return Conet.mMoney;
	}

	@Test
	public void priceIsRebatedAndRoundedUpOnlyWithTheDiscountSwitchOn() {
		MainActivity activity = StandIn.loggedIn("price1", "pass11");
		assertEquals(18, price(activity, 20));
		assertEquals(80, price(activity, 99));
		assertEquals(6, price(activity, 6));
		assertEquals(5, price(activity, 5));
		StandIn.call("/stub/game?gid=2175&is_discount=0");
		StandIn.startDemo();
		assertEquals(20, price(activity, 20));
	}

	@Test
	public void pollingTaskWaitsItsDelayAndDelayZeroEndsIt() {
		MsgKey key = new MsgKey();
		key.setIndex(7);
		MsgManager.startMsgTask(key, new MsgTask(0, key, "k", "O1", 8));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		MsgManager.startMsgTask(key, new MsgTask(2000, key, "k", "O1", 1));
		assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
		MsgManager.removeMsgTask(key);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void serverResultIsMinusOneWithoutAnAnswer() {
		assertEquals(-1, FatherBiz.getResult(""));
		assertEquals(-1, FatherBiz.getResult(null));
		assertEquals(1, FatherBiz.getResult("{\"result\":1}"));
	}

	@Test
	public void userDaoStoresAndUpdatesAccounts() {
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
		assertFalse(Util.updataUserLastTime(null, dao, "old1", 0));
		dao.add(new User("1", "old1", "pw1", "", 1, 0, 1, "", 0));
		dao.add(new User("2", "new1", "pw2", "", 1, 0, 1, "", 0, "13800138000"));
		assertTrue(Util.updataUserLastTime(null, dao, "old1", 0));
		Util.updataUserPassword(dao, "new1", "pw3");
		assertEquals(0, dao.find("old1").getState());
		assertEquals("pw3", dao.find("new1").getPassword());
		assertEquals("13800138000", dao.find("new1").getMobile());
	}

	@Test
	public void passwordAndPhoneRulesGiveTheirMessages() {
		assertEquals("密码不能为空", HttpUtil.judgePassInvalid("u1", "", "old111"));
		assertEquals("新密码不能与旧密码一致", HttpUtil.judgePassInvalid("u1", "old111", "old111"));
		assertEquals("用户名与密码不能一致", HttpUtil.judgePassInvalid("user11", "user11", "old111"));
		assertEquals("密码不能以“_”开头", HttpUtil.judgePassInvalid("u1", "_abcdef", "old111"));
		assertEquals("密码长度必须大于6位,小于20位", HttpUtil.judgePassInvalid("u1", "abc", "old111"));
		assertEquals("非法字符", HttpUtil.judgePassInvalid("u1", "abc-def", "old111"));
		assertEquals("success", HttpUtil.judgePassInvalid("u1", "abc_def1", "old111"));
		assertEquals("手机号码不能为空", HttpUtil.judgePhoneNumberInvalid(""));
		assertEquals("请输入正确的手机号", HttpUtil.judgePhoneNumberInvalid("12800138000"));
		assertEquals("success", HttpUtil.judgePhoneNumberInvalid("13800138000"));
		assertFalse(Util.isMobileNO("1380013800"));
	}
}
