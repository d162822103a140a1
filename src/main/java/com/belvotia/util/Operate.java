/*
 * Static entry points drive an Android game SDK's startup, payment, welcome and quit flows. Each
 * network call runs on its own thread, and its result comes back as a what-coded Message to the
 * shared handler. The handler updates Conet, fires the game's callbacks and opens the payment
 * activities. init must run first: it stores the launch Activity in activity (used for toasts and
 * screen metrics), the callbacks and the ids, then starts the game-info request whose outcome
 * reaches backListener. A payment runs in this order: payMoney, getCard, handler case 6,
 * methodOfGetMoney, then payfinish and payfinishagain poll the order until it succeeds or fails.
 */
package com.belvotia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvotia.activity_393.BuyRechargeActivity2;
import com.belvotia.activity_393.BuyRechargeDialogActivity;
import com.belvotia.activity_393.MainPagerActivityDialog;
import com.belvotia.bean.Body;
import com.belvotia.bean.IPBean;
import com.belvotia.bean.MsgKey;
import com.belvotia.bean.MsgManager;
import com.belvotia.bean.MsgTask;
import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.GameInforBiz;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.view.Ledi_dialog;
import com.belvotia.view.MyDialog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operate {
	/**
	 * Loads the quit dialog's promotion image asynchronously from the path taken from
	 * Conet.gameInfor in finishGame.
	 */
	private static GameQuiteImage gamequitimg = new GameQuiteImage();
	//易宝支付url
	private static String platformCardUrl = "http://api.gamecenter.example/wallet/mMoney";
	/**
	 * Activity given to the last payMoney call; the handler and methodOfGetMoney use it to start
	 * the payment activities and stop startServiceIntent.
	 */
	static Activity context;//传入的Activity
	/**
	 * Set only by the payMoney overload that takes it; the handler's cases 8 and 9 report to it
	 * when it is non-null.
	 */
	public static PayCallBack payCallBack;//充值回调
	public static LoadPayCallBackLinstener loadPayBackLinstener;//充值回调
	/**
	 * Activity stored by init; showToast, the quit dialog's screen metrics and the install toasts
	 * use it, so init must run before them.
	 */
	static Activity activity;
	/**
	 * Progress dialog shown by payMoney; dismissed when the card list or the wallet data arrives,
	 * or when verification succeeds.
	 */
	static Dialog rechargeDialog;
	/**
	 * Bound-card list shared between the request threads and the handler; when it is non-empty,
	 * the purchase screen receives it as the "BodyList" extra.
	 */
	static ArrayList<Body> arraylist = null;
	/*************重置密码**************/
	//重置密码失败
	private static final int RESET_PASSWORD_FAILED = 0;
	//重置密码成功
	private static final int RESET_PASSWORD_SUCCESS = 1;
	/**
	 * Dismissed by handler case 1 when it is non-null.
	 */
	static Dialog dialog;
	/*****************************/
	public static Intent startServiceIntent;
	
	/**
	 * Stores the game's OperateGame in the shared Conet state for other SDK code to read.
	 */
	public static void setOperateGame(OperateGame operateGame) {
		Conet.operateGame=operateGame;
	}

	/**
	 * 启动SDK的主界面
	 * @param context
	 */
	public static void startMain(Activity context) {
		// Main SDK dialog; a tap outside it closes it.
		final MainPagerActivityDialog dialog = new MainPagerActivityDialog(context,
				Util.getResID(context, "ledi_myDialogTheme", "style"));
		dialog.setCanceledOnTouchOutside(true);

		// When the game info says the notice is on (status 1), a full-screen notice is shown
		// first, and its button closes it and only then opens the main dialog.
		if (Conet.gameInfor != null
				&& Conet.gameInfor.getNoticeStatus() == 1) {
			
			final Ledi_dialog log_dialog = new Ledi_dialog(context,
					Util.getResID(context, "ledi_dialog_fullscrean", "style"));
			log_dialog.show();
			Button btn = (Button) log_dialog.findViewById(Util.getResID(
					context, "c1wan_log_dialog_btn", "id"));
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					log_dialog.dismiss();
					dialog.show();
				}
			});
		} else {
			dialog.show();
		}

	}
	
	
	/**
	 * 初始化入口
	 * @param context
	 * @param gid
	 * @param packagename
	 * @param mainname
	 * @param callback
	 * @param loadPayCallbackLinstener
	 */
	public  static void init(Activity context,String gid,String packagename,String mainname, CallbackListener callback,LoadPayCallBackLinstener loadPayCallbackLinstener){
		
	    // Channel id read from the local XML store; it is later sent as channel_id in the init,
	    // card-list and binding requests.
	    Conet.qid=Util.getXmlData(context, "TuiguangID", 0);
	 
	    Conet.gid=gid;
	    Operate.activity = context;
	    
	    Conet.packageName=packagename;
	    Conet.mainActivity=mainname;
	    // Starts the public-IP lookup in the background; ipHandler later copies the address into
	    // Conet.ip_imei for the init report.
	    getMobileIP();
	    
	    
			
			UtilOthers.InitImei(context);
		    backListener=callback;
		    loadPayBackLinstener = loadPayCallbackLinstener;
		    // Called after backListener is stored, because the request's outcome reaches
		    // backListener through handler cases 2 and 3.
		    getGameInformation(context);
		
	}
	private static User user;
    /**
     * Game's init callback: handler case 3 calls init(true), and case 2 or an empty Conet.gamedata
     * calls init(false).
     */
    public static CallbackListener  backListener;
	
	/**
	 * Stores the order details in Conet, shows a progress dialog and starts getCard; the purchase
	 * screen opens once handler case 6 has run. Any payCallBack set by an earlier call stays in
	 * place.
	 */
	public static void payMoney(String serverName,Activity context, int sid, int fee, String extra){
		
		Conet.sid=sid;
		Conet.money=fee;
		Conet.extra=extra;
		Operate.context = context;
		 Conet.server_name=serverName;

		 rechargeDialog = MyDialog.getDialog(context);
		 rechargeDialog.show();
		
		 getCard();
		
	}
	/**
	 * Same as the other overload, but also registers paycall, which handler cases 8 and 9 notify
	 * on success or failure.
	 */
	public static void payMoney(String serverName,Activity context, int sid, int fee, String extra,PayCallBack paycall){
			
			Conet.sid=sid;
			Conet.money=fee;
			Conet.extra=extra;
			Operate.context = context;
			 Conet.server_name=serverName;
			 payCallBack = paycall;
			 rechargeDialog = MyDialog.getDialog(context);
			 rechargeDialog.show();
			
			 getCard();
			
		}
    
	
	
	
	/**
	 * Starts as an empty bean; the lookup thread replaces it only when the response body is
	 * non-empty.
	 */
	static IPBean ip = new IPBean();
	/** 请求获取IP地址 */
	private static void getMobileIP() {
		// Runs the HTTP request off the calling thread; the handler then receives the parsed
		// result.
		new Thread() {
			@SuppressLint("NewApi")
			public void run() {
				HttpURLConnection urlConnection = null;
				try {
					URL url = new URL("http://ip.chinaz.com/getip.aspx");
					urlConnection = (HttpURLConnection) url.openConnection();
					InputStream in = new BufferedInputStream(
							urlConnection.getInputStream());
					String result = readInStream(in);
					if (!result.isEmpty()) {
						// Gson maps the JSON body onto IPBean; a parse error is caught below, and
						// then ipHandler is never signalled.
						ip = new Gson().fromJson(result, IPBean.class);
					}
					 // Sent even when the body was empty, in which case ipHandler copies the IP
					 // from the bean that was there before.
					 ipHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					urlConnection.disconnect();
				}
			};

			private String readInStream(InputStream in) {
				// The "\A" delimiter matches only at the start of input, so next() returns the
				// whole stream as one string, and an empty stream gives "".
				Scanner scanner = new Scanner(in).useDelimiter("\\A");
				return scanner.hasNext() ? scanner.next() : "";
			}
		}.start();
	}
	static String imei_ip;
	/**
	 * Runs on the looper of the thread that first loads this class and copies the looked-up IP
	 * into the shared Conet state.
	 */
	static Handler ipHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		System.out.println("3333--ip:" + ip.getIp());
		Conet.ip_imei = ip.getIp();
	
		};
	};

	
	/**
	 * Fetches game settings on a worker thread. Result code 0 stores them in Conet.gameInfor and
	 * sends message 3. Result code 1, or any I/O, interrupt or JSON error, sends message 2. Any
	 * other code sends nothing.
	 */
	public static void  getGameInformation(final Activity activity){
		new Thread(){
			@Override
			public void run() {
				biz = new GameInforBiz();
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("g", "get");
				data.put("gid", Conet.gid);
				data.put("channel_id", Conet.qid);
				data.put("new", "true");
				data.put("imei", Conet.imei2);
				try {
					String strResult = FatherBiz.getString(Util.SplitJointStr(data),false);
					
					System.out.println("进入初始化接口："+ strResult);
					int result = FatherBiz.getResult(strResult);
					String infodata = FatherBiz.getResultData(strResult);
					JSONObject infoobject = new JSONObject(infodata);
					// Read before the result code is checked, so a data payload without a "verify"
					// integer throws JSONException and is reported as failure (message 2) even
					// when the result code is 0.
					Conet.verify = infoobject.getInt("verify");
			
					if (result == 0) {
						
						Conet.gameInfor = biz.getGameInformation(strResult);
						
						Message msg = new Message();
						msg.what = 3;
						// Sleeps briefly before signalling success, so Conet.gameInfor is assigned
						// before the handler reads it.
						Thread.sleep(100);
						handler.sendMessage(msg);
						return;
						
					} else if (result == 1) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
					
				} catch (IOException | InterruptedException | JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
			
	}
	 
	 
	/**
	 * Created on each getGameInformation run; it parses the success response into the GameInforBiz
	 * result.
	 */
	private static GameInforBiz biz;

	
	/**
	 * Logout image path, set in finishGame and passed to gamequitimg for loading.
	 */
	private static String path;
	//点击图片对应的链接地址-imgUrl_web
	static String imgUrl_web;
	//点击图片的处理方式：1打开网页，2下载安装
	static int type_img;
	/**
	 * Central dispatcher for the worker threads, keyed on msg.what: 0 and 1 are verification
	 * results, 2 and 3 are init failure and success, 4 and 5 are binding-list failure and success,
	 * 6 is wallet data, 8 and 9 are payment success and failure. It runs on the looper of the
	 * thread that loads this class.
	 */
	public static Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			
			case 9://充值失败

				// Cancels the pending status poll registered under the static msgkey, so a failed
				// order is not polled again.
				MsgManager.removeMsgTask(msgkey);
				if (payCallBack != null) {// 支付失败
					payCallBack.payFail(messages);
				}

				// Each payment outcome stops the service behind startServiceIntent once and clears
				// the field, so a second outcome does not stop it again.
				if (startServiceIntent != null) {

					context.stopService(startServiceIntent);
					startServiceIntent = null;
				}

				break;
			
			case 8://充值成功

				if (payCallBack != null) {// 支付成功后返回UID和充值金额，CP进行其他操作

					// Reports the current user id and the original fee in Conet.money, not the
					// discounted Conet.mMoney.
					payCallBack.paySuccess(Conet.uid, Conet.money);
					
				}

				if (startServiceIntent != null) {

					context.stopService(startServiceIntent);
					startServiceIntent = null;
				}

				break;
			case 6:
			{
					// The map built by getCard: status and the other values are strings and
					// rebates is a Rebate list; keys missing from the response come back as null.
					Map<String, Object> _objRes = (Map<String, Object>) msg.obj;
					Conet.mStatus = (String) _objRes.get("status");
					Conet.mRebateList = (ArrayList<Rebate>) _objRes.get("rebates");
					Conet.platAvailableMoney = (String) _objRes.get("usable_coupon");
					Conet.coupon = (String) _objRes.get("coupon");
					Conet.wallMoney = (String) _objRes.get("money");
					
					// Uses the rebates just stored to compute the price, then opens the purchase
					// screen.
					getMoney();

				}
				break;
			case 5://易宝成功
				 if (rechargeDialog != null) {
						rechargeDialog.dismiss();
					}
				
				// With bound cards, the purchase screen that lists them is opened; otherwise the
				// plain purchase screen is.
				if(arraylist!=null&&arraylist.size()>0){
					 Intent intent = new Intent(context,BuyRechargeDialogActivity.class);
					 Bundle b = new Bundle();
					 b.putParcelableArrayList("BodyList", arraylist);
					 intent.putExtras(b);
					 context.startActivity(intent);
				}
				else{
					Intent intent = new Intent(context,BuyRechargeActivity2.class);
					context.startActivity(intent);
					
				}
				
				break;
			case 4://易宝失败
				if (rechargeDialog != null) {
					rechargeDialog.dismiss();
				}
			
				break;
			case 3:
			
				// An empty Conet.gamedata counts as a failed init even though the request
				// succeeded.
				if(Conet.gamedata.equals("")){
					backListener.init(false);
					break;
				}
				// Reports the device details to Conet.urlInit in the background; any error is
				// swallowed, so the report never affects the init result.
				new Thread(){
					public void run() {
					try {
						NameValuePair _pair[] = new NameValuePair[7];
						_pair[0] = new NameValuePair("ip", Conet.ip_imei);
						_pair[1] = new NameValuePair("imei", Conet.imei2);
						_pair[2] = new NameValuePair("channelid",Conet.qid);
						_pair[3] = new NameValuePair("gameid", Conet.gid);
						_pair[4] = new NameValuePair("_manufacturer", android.os.Build.BRAND);
						_pair[5] = new NameValuePair("_ryos", "android");
						_pair[6] = new NameValuePair("_ryosversion", android.os.Build.VERSION.RELEASE);
						String _response = HttpUtil.getData(Conet.urlInit, _pair);
						System.out.println("初始化完成后热云接口："+ _response);
						JSONObject _obj = new JSONObject(_response);
						String jsonstatus = _obj.getString("status");
						 // A status of "-1" posts RESULT_INIT_SURE back to this handler; any other
						 // status is ignored.
						 if(jsonstatus.equals("-1"))
						{
							Message message = Message.obtain();
							message.what = RESULT_INIT_SURE;
							handler.sendMessage(message);
						} 

					} catch (Exception e) {
				
					}
				}
				}.start();
				
				// Fires right after the report thread starts, without waiting for it, so the game
				// learns of success before the report finishes.
				backListener.init(true);
				System.out.println("初始化成功..............................");
				break;
			case 2:
				backListener.init(false);
				
				break; 
			case 1:
				System.out.println("realname_name  :" + realname_name2_pay);
				showToast("验证成功！");
				if (rechargeDialog != null) {
					rechargeDialog.dismiss();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				
				// After a successful verification the plain purchase screen opens in the Activity
				// from payMoney.
				Intent intent = new Intent(context,
				 BuyRechargeActivity2.class);
				context.startActivity(intent); 
				

				break;
			case 0:
				// Also reached when getCard gets an empty or unparsable response, or when a
				// binding request returns error_msg, because those paths send what 0.
				showToast("身份证验证失败，请从新尝试！");

				break;
			default:
				break;
			}
		}
	};

	static String realname_name_pay;
	static String realname_name2_pay;
	public static boolean issuccess = false;
	public static Intent isReLandIntent = null;// 重登录意图

	/** 得到充值折扣金额 */
	public static void getMoney() {
		// Applies the rebate rules to the fee that payMoney stored.
		methodOfGetMoney(Conet.money);
	}

	
	/** 充值计算逻辑 */
	private static void methodOfGetMoney(int money) {
		Conet.money = money;
		
		
		//加入开关，并且判断折扣
		if (Conet.mRebateList != null && Conet.mRebateList.size() != 0) {
			for (int i = 0; i < Conet.mRebateList.size(); i++) {
				Rebate bate = Conet.mRebateList.get(i);
				if (bate != null) {
					int _rebate = bate.getRebate(Conet.money);
					// The first rebate whose getRebate returns a value other than -1 sets the
					// discount; if every entry returns -1, the last one sets 10 (full price). A
					// null entry stops the scan and keeps the earlier discount.
					if (_rebate != -1) {
						Conet.mReDiscount = _rebate / 10;
						break;
					} else {
						if (i == Conet.mRebateList.size() - 1) {
							Conet.mReDiscount = 10;// 没有折扣时，按全价支付
						}
					}
				} else {
					break;
				}
			}
		} 
		// When discounts are off, the full fee is charged and mReDiscount is reset to 10, whatever
		// the rebates said.
		if (Conet.is_discount) {
			Conet.mMoney = (int) (Math.ceil(Conet.mReDiscount * money / 10));
		}
		else {
			Conet.mMoney = Conet.money;
			Conet.mReDiscount = 10;
		}
		
		if (rechargeDialog != null) {
			rechargeDialog.dismiss();
		}
		// The same screen choice as handler case 5, made here because this method runs from case 6
		// in place of case 5.
		if(arraylist!=null&&arraylist.size()>0){
			 Intent intent = new Intent(context,BuyRechargeDialogActivity.class);
			 Bundle b = new Bundle();
			 b.putParcelableArrayList("BodyList", arraylist);
			 intent.putExtras(b);
			 context.startActivity(intent);
		}
		else{
		Intent intent = new Intent(context,BuyRechargeActivity2.class);
		context.startActivity(intent);
		}
	}

	/**
	 * Welcome popup; it is cleared to null by its dismiss listener, so WelcomePopWindow can tell
	 * whether one is showing.
	 */
	private static PopupWindow mPopupWindow;
	private static WindowManager mWindowManager;
	/**
	 * Click listener shared by the quit dialog's image and its two buttons; it acts by view id.
	 */
	private static View.OnClickListener mListener;

	/*****************
	 *****************
	 * 退出游戏的回调接口
	 ***********************************/

	public interface QuitListener {
		/**
		 * Receives true when the player confirms quitting and false when the player keeps playing.
		 */
		public void isComeForum(boolean isOr);
	}

	
	/**
	 * Passes straight through to FloatView with the screen position and cache flag.
	 */
	public static void showFloatView(Activity context, int x, int y, boolean autocache) {
		FloatView.showFloatView(context, x, y, autocache);
	}
	
	public static void showFloatView(Activity context, int x, int y, boolean autocache,FloatView.KeyBackListener keyListener) {
		// The key listener is stored on FloatView before the view is shown, so it is in place at
		// the first key event.
		com.belvotia.floatwindow.util.FloatView.keyBackListener = keyListener;
		FloatView.showFloatView(context, x, y, autocache);
	}

	public static void destoryFloatView(Context context) {
		FloatView.destoryFloatView(context);
	}

	/**
	 * Requests the wallet and bound-card data for Conet.money on a worker thread and always sends
	 * exactly one message to the handler: what 6 with the map on success, or what 0 when the
	 * response is empty or the JSON cannot be parsed.
	 */
	private static void getCard() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				//获取充值列表

					String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
					str = str.substring(str.length() - 10);
					Map<String, Object> _objRes = new HashMap<String, Object>();
					// The map defaults to status "0", so it has a status even when the response
					// lacks one.
					_objRes.put("status", "0");
					String _url = "http://api.gamecenter.example/walletalipaynew/mMoney";
					NameValuePair _pair[] = new NameValuePair[8];
					_pair[0] = new NameValuePair("identity_id", Conet.uid);
					_pair[1] = new NameValuePair("identity_type", "2");
					_pair[2] = new NameValuePair("encryptkey", MD5.getMD5(str));
					_pair[3] = new NameValuePair("sid", Conet.session_id);
					_pair[4] = new NameValuePair("cash", Conet.money + "");
					_pair[5] = new NameValuePair("channel_id", Conet.qid);
					_pair[6] = new NameValuePair("game_id", Conet.gid);
					_pair[7] = new NameValuePair("device", "android");

					String _response = HttpUtil.getData(_url, _pair);
					Message msg = new Message();
					if (_response != null && !"".equals(_response)) {
						JSONObject _obj;
						try {
							_obj = new JSONObject(_response);
							if (_obj.has("status")) {
								_objRes.put("status",_obj.getInt("status") + "");
							}
							if (_obj.has("rebates")) {
								JSONArray array = _obj.getJSONArray("rebates");
								ArrayList<Rebate> mRebate = HttpUtil.parseList(array);
								_objRes.put("rebates", mRebate);
							}
							if (_obj.has("usable_coupon")) {
								_objRes.put("usable_coupon",_obj.getInt("usable_coupon") + "");
							}
							if (_obj.has("coupon")) {
								_objRes.put("coupon", _obj.getString("coupon"));
							}
							if (_obj.has("money")) {
								_objRes.put("money", _obj.getString("money"));
							}
							
							  //获取报价卡列表
							if(_obj.has("cardlist")){
								// The shared card list is replaced only when "cardlist" is
								// present; otherwise the list from an earlier request stays.
								arraylist = new ArrayList<Body>();
								String cardlist = _obj.getString("cardlist");
								JSONArray arry = new JSONArray(cardlist);
									for(int i=0 ; i<arry.length();i++){
									JSONObject listobject = arry.getJSONObject(i);
									
									Body body = new Body();
									if(listobject.has("bindid")){
										body.setBindid(listobject.getString("bindid"));
									}
									if(listobject.has("card_last")){
										body.setCard_last(listobject.getString("card_last"));
									}
									if(listobject.has("card_name")){
										String cardName = listobject.getString("card_name");
										// The last three characters of card_name are stored as the
										// card type and the rest as the name; for example,
										// "ABCDEF" gives name "ABC" and type "DEF".
										int index = cardName.length()-3;
										String type = cardName.substring(index);
										String name = cardName.substring(0,index);
										body.setCard_name(name);
										body.setCard_type(type);
									}
									arraylist.add(body);
								}
								
							}
							msg.obj = _objRes;
							msg.what = 6;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);

				
			}

		}).start();

	}
	private static String YiPayBindResult;
	
	/**
	 * Fetches the bound cards for Conet.money from platformCardUrl. A cardlist sends what 5 (open
	 * the purchase screen). error_msg without a cardlist sends what 0. Anything else sends
	 * nothing.
	 */
	public static void quickPay(){
		
		String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		str = str.substring(str.length() - 10);
		String cash = Conet.money+"";
		NameValuePair[] binds_orderInfo = new NameValuePair[]{
                new NameValuePair("identity_id", Conet.uid),
                new NameValuePair("identity_type","2"),
		        new NameValuePair("encryptkey", MD5.getMD5(str)),
		        new NameValuePair("sid", Conet.session_id),
				new NameValuePair("cash", cash),
				new NameValuePair("device", "android")
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				YiPayBindResult = HttpUtil.getData(platformCardUrl, binds_orderInfo);
				// Cleared before parsing, so a response without cards leaves an empty list, and
				// case 5 then opens the plain purchase screen.
				arraylist = new ArrayList<Body>();
				if (YiPayBindResult != null) {
					JSONObject obj;
					try {
						obj = new JSONObject(YiPayBindResult);
				
					
						 if(obj.has("cardlist")){
							 String cardlist = obj.getString("cardlist");
							 JSONArray arry = new JSONArray(cardlist);
							 
							 for(int i=0 ; i<arry.length();i++){
								 JSONObject listobject = arry.getJSONObject(i);
									
									Body body = new Body();
									if(listobject.has("bindid")){
										body.setBindid(listobject.getString("bindid"));
									}
									if(listobject.has("card_last")){
										body.setCard_last(listobject.getString("card_last"));
									}
									if(listobject.has("card_name")){
										String cardName = listobject.getString("card_name");
										int index = cardName.length()-3;
										String type = cardName.substring(index);
										String name = cardName.substring(0,index);
										body.setCard_name(name);
										body.setCard_type(type);
									}
									arraylist.add(body);
								 
							 }
							 Message msg = new Message();
							 msg.what = 5;
							 Operate.handler.sendMessage(msg);
							 return;
							 
						 }
					if(obj.has("error_msg")){
						Message msg = new Message();
						msg.what = 0;
						Operate.handler.sendMessage(msg);
						System.out.println("error_msg==="+obj.getString("error_msg"));
						
					}
			
					} catch (JSONException e) {
						e.printStackTrace();
					}
		
				}

			}
		}).start();
		
	}
	
	/**
	 * Like quickPay, but posts to the binding-list URL with uid, the URL-encoded server name, the
	 * channel and the given cash. An encoding error is caught by the outer catch, and then no
	 * request is sent.
	 */
	public static void quickPayAndMoneylist(String cash){
		
		String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		str = str.substring(str.length() - 10);
		
		 try {
		 	NameValuePair[] binds_orderInfo = new NameValuePair[]{
		 	          new NameValuePair("uid", Conet.uid),
		 	          new NameValuePair("sid", Conet.session_id),
		 	          new NameValuePair("server_name", URLEncoder.encode(Conet.server_name, "UTF-8")),
		 	          new NameValuePair("channel_id", Conet.qid),
		 	          new NameValuePair("cash",cash),
		 	         new NameValuePair("device", "android"),
		 	        new NameValuePair("identity_type","2"),
		 	        new NameValuePair("encryptkey", MD5.getMD5(str))
		 	  	 };
		 	new Thread(new Runnable() {
		 		@Override
		 		public void run() {
		 			YiPayBindResult =HttpUtil.getData(YeeUrlBindStr, binds_orderInfo);
		 			arraylist = new ArrayList<Body>();
		 			if (YiPayBindResult != null) {
		 				JSONObject obj;
		 				try {
		 					obj = new JSONObject(YiPayBindResult);
		 					if (obj.has("cardlist")) {
								 String cardlist = obj.getString("cardlist");
								 JSONArray arry = new JSONArray(cardlist);
								 for(int i=0 ; i<arry.length();i++){
								
									JSONObject listobject = arry.getJSONObject(i);
									
									Body body = new Body();
									if(listobject.has("bindid")){
										body.setBindid(listobject.getString("bindid"));
									}
									if(listobject.has("card_last")){
										body.setCard_last(listobject.getString("card_last"));
									}
									if(listobject.has("card_name")){
										String cardName = listobject.getString("card_name");
										int index = cardName.length()-3;
										String type = cardName.substring(index);
										String name = cardName.substring(0,index);
										body.setCard_name(name);
										body.setCard_type(type);
									}
									arraylist.add(body);
								}
								 Message msg = new Message();
								 msg.what = 5;
								Operate.handler.sendMessage(msg);
								return;
								 
		 					}
		 					if(obj.has("error_msg")){
		 						Message msg = new Message();
		 						msg.what = 0;
		 						Operate.handler.sendMessage(msg);
		 						System.out.println("error_msg==="+obj.getString("error_msg"));
		 						
		 					}
		 				} catch (JSONException e) {
		 					e.printStackTrace();
		 				}

		 			}

		 		}
		 	}).start();
		} catch (Exception e) {
		}	
	}
	
	
	//获取绑定列表 
    private static String YeeUrlBindStr = "http://api.gamecenter.example/yeepayment/payment/bindList";
	
	//查询订单状态，参数：orderid 订单号，key KEY
	private static String orderStatusUrl = "http://api.gamecenter.example/payment/orderStatus";
	/**
	 * 登录后的欢迎弹窗
	 */
	public static void WelcomePopWindow(Activity context) {
		// Acts as a toggle: a call while the popup is up closes it; otherwise it builds and shows
		// a new one.
		if (mPopupWindow != null) {
			 mPopupWindow.dismiss();
		} else {
			initPopupWindow(context);
		}
	}
	/**
	 * Shows the account name in a long toast near the top of the screen, 10 pixels down, using the
	 * same welcome layout as the popup.
	 */
	public static void LoginToast(Activity context){
		
		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(Util.getResID(context, "ledi_welcom", "layout"),
				null);
		Toast toast = new Toast(context);
		TextView text = (TextView) layout.findViewById(Util.getResID(
				context, "ledi_welcomeaccount", "id"));
		text.setText(Conet.userName);// 设置账号
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		toast.setGravity(Gravity.TOP, 0, 10);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * 登录后的欢迎弹窗，5秒后自动关闭
	 */
	private static void initPopupWindow(Activity context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout popupView = (LinearLayout) inflater.inflate(
				Util.getResID(context, "ledi_welcom", "layout"), null);
		TextView view = (TextView) popupView.findViewById(Util.getResID(
				context, "ledi_welcomeaccount", "id"));
		view.setText(Conet.userName);// 设置账号
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Dims the host window to 30% opacity while the popup shows; the dismiss listener puts it
		// back to 1 and clears mPopupWindow.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.3f;
		context.getWindow().setAttributes(lp);
		mPopupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
				mPopupWindow = null;
			}
		});
		mPopupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 100, 100);

		// Closes the popup after 5000 ms unless it was already dismissed; the dismiss listener
		// then restores the window.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			};
		}, 5000);
	}

	private static String PayStatus;
	private static String platformResult;
	private static MsgTask msgTask;
	static MsgKey msgkey;
	

	static String messages;
	/**
	 * Sent by the init report thread in handler case 3 when the report's status is "-1".
	 */
	private static final int RESULT_INIT_SURE = 33;

	/**
	 * Queries the order status once. Status 1 sends what 8 (success). Status 0 stores the server's
	 * msg and sends what 9 (failure). Status 3 (still pending) schedules round 1 of the follow-up
	 * polls after 1000 ms under a new MsgKey.
	 */
	public static void payfinish(final String orderid) {
		// One key is made per order and passed to every later poll, so all rounds query with the
		// same key.
		final String queryKey = MD5.Stringmd5();
		NameValuePair[] statusQuery = new NameValuePair[] {
				new NameValuePair("orderid", orderid),
				new NameValuePair("key", queryKey) };
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayStatus = HttpUtil.getData(orderStatusUrl, statusQuery);
				if (PayStatus != null && !PayStatus.equals("")) {
					JSONObject obj;
					try {
						obj = new JSONObject(PayStatus);
						if (obj.has("status")) {
							int status = obj.getInt("status");
							switch (status) {
							case 1:// 支付成功
								Message msg3 = new Message();
								msg3.what = 8;
								handler.sendMessage(msg3);
								break;
							case 0:// 支付失败
								messages = obj.getString("msg");
								Message msg1 = new Message();
								msg1.what = 9;
								Operate.handler.sendMessage(msg1);
								break;
							case 3:// 继续请求
								// Each pending order gets the next task index, which separates its
								// polling chain from earlier ones.
								Conet.taskIndex = Conet.taskIndex+1;
								
								// Stored in the static field so handler case 9 and the final
								// outcome in payfinishagain can remove this task.
								msgkey = new MsgKey();
								msgkey.setIndex(Conet.taskIndex);
								msgTask = new MsgTask(1 * 1000, msgkey, queryKey,
										orderid, 1);
								MsgManager.startMsgTask(msgkey, msgTask);
								break;

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		}).start();
	}
	
	/**
	 * Follow-up status poll for one round. Success and failure are handled as in payfinish and
	 * also remove the task under the static msgkey. Pending schedules the next round with a longer
	 * wait.
	 */
	public static void payfinishagain(final String orderid, final String queryKey,
			int messageIndex,final int round) {
		NameValuePair[] statusQuery = new NameValuePair[] {
				new NameValuePair("orderid", orderid),
				new NameValuePair("key", queryKey) };
		new Thread(new Runnable() {
			@Override

			public void run() {
				PayStatus = HttpUtil.getData(orderStatusUrl, statusQuery);

				if (PayStatus != null && !PayStatus.equals("")) {
					JSONObject obj;
					try {
						obj = new JSONObject(PayStatus);
						if (obj.has("status")) {
							int status = obj.getInt("status");
							switch (status) {
							case 0:// 支付失败
								messages = obj.getString("msg");
								Message msg2 = new Message();
								msg2.what = 9;
								Operate.handler.sendMessage(msg2);
								MsgManager.removeMsgTask(msgkey);
								break;
							case 3:// 继续请求
							{
								// A local key built from messageIndex, so each new round is
								// registered under the same index as the chain.
								MsgKey msgkey = new MsgKey();
								msgkey.setIndex(messageIndex);
								// Waits before each next round: round 1 waits 2 s, rounds 2–3 wait
								// 5 s, rounds 4–5 wait 10 s and round 6 waits 300 s. Round 7
								// reports failure with the server's msg and schedules round 8 with
								// a delay argument of 0; later rounds also pass 0.
								switch (round) {
								case 1:
									msgTask = new MsgTask(2 * 1000, msgkey,
											queryKey, orderid, round + 1);
									break;
								case 2:
									msgTask = new MsgTask(5 * 1000, msgkey,
											queryKey, orderid, round + 1);
									break;
								case 3:
									msgTask = new MsgTask(5 * 1000, msgkey,
											queryKey, orderid, round + 1);
									break;
								case 4:
									msgTask = new MsgTask(10 * 1000, msgkey,
											queryKey, orderid, round + 1);
									break;
								case 5:
									msgTask = new MsgTask(10 * 1000, msgkey,
											queryKey, orderid, round + 1);
									break;
								case 6:
									msgTask = new MsgTask(300 * 1000, msgkey,
											queryKey, orderid, round + 1);
									break;
								case 7:
									messages = obj.getString("msg");
									Message msg1 = new Message();
									msg1.what = 9;
									Operate.handler.sendMessage(msg1);
									msgTask = new MsgTask(0, msgkey,
											queryKey, orderid, round + 1);
									break;
								default:
									msgTask = new MsgTask(0, msgkey,
											queryKey, orderid, round + 1);
									break;
								}

								MsgManager.startMsgTask(msgkey, msgTask);
								break;
							}
							case 1:// 支付成功
								Message msg3 = new Message();
								msg3.what = 8;
								handler.sendMessage(msg3);
								MsgManager.removeMsgTask(msgkey);
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		}).start();
	}
	
	
	/** 提示退出游戏 */
	public static void finishGame(final Context context,final QuitListener mQuitListener) {
	
		final Dialog dialog = new Dialog(context, Util.getResID(context,
				"ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(context, "ledi_quit_dialog","layout"));
		/*************************** 绑定游戏退出界面控件 **************************/
		LinearLayout img_check = (LinearLayout) dialog.findViewById(Util
				.getResID(context, "quit_imgs", "id"));
		quit_check = (ImageView) dialog.findViewById(Util.getResID(context,
				"quit_check", "id"));
		LinearLayout text = (LinearLayout) dialog.findViewById(Util.getResID(
				context, "quit_text", "id"));
		final Button quitBtn = (Button) dialog.findViewById(Util.getResID(
				context, "quit", "id"));
		Button retainBtn = (Button) dialog.findViewById(Util.getResID(context,
				"retain", "id"));
		
		if (!Util.checkInter(context, false)) {
				// 没有配置退出图片时只显示文字提示
				if (Conet.gameInfor.getLogout_img().equals("boom")&& Conet.gameInfor.getLogout_url().equals("boom")&&
						Conet.gameInfor.getType() == 0) {
					
					// Reached when the logout image and link both equal the literal "boom" and the
					// type is 0: only the text prompt shows.
					text.setVisibility(View.VISIBLE);
					img_check.setVisibility(View.GONE);
				}else{
					
					System.out.println("图片地址Conet.gameInfor.getLogout_img()："+ Conet.gameInfor.getLogout_img());
					text.setVisibility(View.GONE);
					path = Conet.gameInfor.getLogout_img();
					Log.i("LOG", "图片path："+ path);
					imgUrl_web = Conet.gameInfor.getLogout_url();
					Log.i("LOG","点击图片对应的链接地址-imgUrl_web："+ imgUrl_web);
					// Type 1 opens the link in a full-screen WebView dialog; type 2 downloads and
					// installs the file it points to.
					type_img = Conet.gameInfor.getType();
					Log.i("LOG", "type_img："+type_img);
							gamequitimg.showImageByAsyncTask(quit_check, path);
							img_check.setVisibility(View.VISIBLE);
				}
			
				/*************************** 绑定游戏退出后的拦截帖子界面控件 **************************/
				// 点击图标拦截页面的控件
				final Dialog dialog_img = new Dialog(context, Util.getResID(context,
						"ledi_myDialogTheme_img", "style"));
				dialog_img.setContentView(Util.getResID(context, "ledi_quit_dialog_img",
						"layout"));
				// 点击图片拦截的webView
				final WebView webView_img = (WebView) dialog_img.findViewById(Util
						.getResID(context, "img_web_url", "id"));
				DisplayMetrics display = new DisplayMetrics();
				// Screen size comes from the Activity stored by init, not from the context passed
				// in, so the WebView fills the whole display.
				activity.getWindowManager().getDefaultDisplay().getMetrics(display);
				int screenWidth = display.widthPixels;
				int screenHeight = display.heightPixels;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenWidth, screenHeight);
				webView_img.setLayoutParams(params);

				final ProgressDialog progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("后台下载中");

				// One listener serves all three views. The image click closes the quit dialog and
				// then opens the link or starts the install. Quit and retain close it and report
				// true or false to mQuitListener.
				mListener = new View.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(View v) {
						int _id = v.getId();
						if (_id == Util.getResID(context, "quit_check", "id")) {
							dialog.dismiss();
							if (type_img == 1) {
								dialog_img.show();
								webView_img.loadUrl(imgUrl_web);
								// 进行js的设置
								WebSettings webSettings = webView_img.getSettings();
								webSettings.setSupportZoom(true);
								webSettings.setUseWideViewPort(true);// 找寻屏幕的宽度
								webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
								webSettings.setDomStorageEnabled(true);// 设置适应H5
								// 支持js
								webSettings.setJavaScriptEnabled(true);
								// Returning true after loadUrl keeps every followed link inside
								// this WebView instead of handing it to another app.
								webView_img.setWebViewClient(new WebViewClient() {
									@Override
									public boolean shouldOverrideUrlLoading(
											final WebView view, String url) {
										view.loadUrl(url);
										return true;
									}
								});
							} else if (type_img == 2) {
								// 后台下载并安装
								AutoInstaller_APK installer = AutoInstaller_APK.getDefault(context);
								installer.installFromUrl(imgUrl_web + "");
								installer.setOnStateChangedListener(new AutoInstaller_APK.OnStateChangedListener() {
											@Override
											public void onStart() {
												dialog.dismiss();
												progressDialog.show();
											}
											@Override
											public void onComplete() {
												Toast.makeText(activity, "下载完成",
														Toast.LENGTH_SHORT).show();
												progressDialog.dismiss();
											}
											@Override
											public void onFailed() {
												Toast.makeText(activity, "下载失败",
														Toast.LENGTH_SHORT).show();
												progressDialog.dismiss();
											}
											@Override
											public void onNeed2OpenService() {

											}
										});
								// The progress dialog shows as soon as installFromUrl has been
								// called, before any onStart callback.
								progressDialog.show();

							}
						}
						// Checked after the image branch; the image id matches neither button, so
						// an image click never reaches the quit listener.
						if (_id == Util.getResID(context, "quit", "id")) {
							dialog.dismiss();
							mQuitListener.isComeForum(true);
						} else if (_id == Util.getResID(context, "retain", "id")) {
							dialog.dismiss();
							mQuitListener.isComeForum(false);
						}
					}
				};
				quit_check.setOnClickListener(mListener);
			quitBtn.setOnClickListener(mListener);
			retainBtn.setOnClickListener(mListener);
			dialog.show();
		}
	}

	 private static ImageView quit_check;

	/**
	 * Uses the Activity stored by init, so it needs init to have run first.
	 */
	public static void showToast(String str){
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}
	
}
