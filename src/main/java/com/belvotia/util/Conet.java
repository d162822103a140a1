/*
 * Static fields shared across the SDK: game ids, device ids, the user session and recharge values.
 * Screens read these fields directly; for example, BuyRechargeActivity2 shows server_name and
 * money and sends mMoney with the order.
 */
package com.belvotia.util;

import com.belvotia.bean.GameInfor;
import com.belvotia.bean.User;
import com.belvotia.floatwindow.util.Rebate;

import java.util.ArrayList;
import java.util.List;

/** The SDK's shared state. */
public class Conet {
	// 服务器地址
	public static String urlInit = "http://api.sdk.example/sdk/report";
	public static String getrealnameSure = "http://api.gamecenter.example/realname/get";
	public static String getrealnameUrl = "http://api.gamecenter.example/realname/check";

	// 游戏信息
	public static String gid, qid, packageName, mainActivity;
	public static String imei, imei2, ip_imei;
	public static GameInfor gameInfor;
	/**
	 * GameInforBiz sets this to the text of the init reply's data object.
	 */
	public static String gamedata = "";
	public static int verify;
	/**
	 * Set to true by GameInforBiz only when the init data has is_discount equal to 1.
	 */
	public static boolean is_discount;
	public static OperateGame operateGame;

	// 用户信息
	public static String uid = "", session_id = "", userName, nickName, phone;
	public static String realName, idCard;
	public static User user;
	/**
	 * Filled by Util.GetUsersData, with the most recently logged-in account first.
	 */
	public static List<User> usersData = new ArrayList<User>();
	public static int userWay;

	// 充值信息
	public static int money, mMoney, sid, taskIndex;
	public static double mReDiscount = 10;
	public static String extra, server_name;
	public static String mStatus, platAvailableMoney, coupon, wallMoney;
	public static ArrayList<Rebate> mRebateList;
}
