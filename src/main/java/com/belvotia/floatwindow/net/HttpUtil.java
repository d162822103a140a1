/*
 * Wraps the HTTP calls for account and wallet actions: sending an SMS code, binding a phone,
 * changing a password, reading the coin balance and rebates, and fetching order data for three
 * payment ways. Each request method starts its own thread and sends its fields through getData
 * (form POST via Commons HttpClient) or sendGetRequest (GET via HttpURLConnection). It then reads
 * the JSON reply and sends exactly one Message to the caller's Handler, so the result is handled
 * on that Handler's thread. The what value of the Message tells the receiver which request
 * finished. judgePassInvalid and judgePhoneNumberInvalid check input before a request and return
 * STRINGVALID on success. downLoadData saves a URL to a file, and parseList builds the rebate list
 * used by getPlatformCoin.
 */
package com.belvotia.floatwindow.net;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.belvotia.bean.PayInfobean;
import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.util.Conet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * Marker that both validators return when the input passes; callers compare the returned text
	 * against it to tell success from an error message.
	 */
	public static String STRINGVALID = "success";

	/**
	 * Requests an SMS code for binding a phone; the reply's status goes in arg1, and obj carries
	 * an error text only when the reply is empty.
	 */
	public static void sendMsage(final String userName, final String phoneNumber, final Handler handler) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String url = "http://api.sdk.example/ucenter/sendsms";
				NameValuePair[] _pair = new NameValuePair[3];
				_pair[0] = new NameValuePair("user", userName);
				_pair[1] = new NameValuePair("device", "android");
				_pair[2] = new NameValuePair("phone", phoneNumber);
				String _response = getData(url, _pair);
				Message msg = new Message();
				msg.what = AccountCenterActivity.HANDLER_BINDMOBILE_GETIDENTIFYCODE;
				try {
					// The defaults stand when the reply lacks "status" or fails to parse, so the
					// receiver sees arg1 = 0 in both cases.
					int _status = 0;
					String _strMsg = "";
					if(_response != null && !"".equals(_response)) {
						JSONObject _obj = new JSONObject(_response);
						if(_obj.has("status")) {
							_status = _obj.getInt("status");
						}
					} else {
						_strMsg = "发送验证码失败";
					}
					msg.arg1 = _status;
					msg.obj = _strMsg;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				handler.sendMessage(msg);
				
			}
		}).start();
		
	}
	
	
	/**
	 * Binds the phone using the SMS code; only the text goes back, in obj, taken from the reply's
	 * "msg" or a failure text.
	 */
	public static void bingMobile(final String userName, final String phoneNumber, final String code, final Handler handler) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String url = "http://api.sdk.example/ucenter/bindmobile";
				NameValuePair[] _pair = new NameValuePair[4];
				_pair[0] = new NameValuePair("user", userName);
				_pair[1] = new NameValuePair("phone", phoneNumber);
				_pair[2] = new NameValuePair("device", "android");
				_pair[3] = new NameValuePair("code", code);
				String _response = getData(url, _pair);
				Message msg = new Message();
				msg.what = AccountCenterActivity.HANDLER_BINDMOBILE;
				try {
					int _status = 0;
					String _strMsg = "";
					if(_response != null && !"".equals(_response)) {
						JSONObject _obj = new JSONObject(_response);
						if(_obj.has("status")) {
							// The status is read only for the log line below; it is never put into
							// the Message.
							_status = _obj.getInt("status");
						}
						if(_obj.has("msg")) {
							_strMsg = _obj.getString("msg");
						} else {
							_strMsg = "绑定失败";
						}
						Log.e("bind", "_status= " + _status + " _strMsg="+ _strMsg +" _response= " + _response);
					} else {
						_strMsg = "绑定失败";
					}
					msg.obj = _strMsg;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				handler.sendMessage(msg);
				
			}
		}).start();
		
	}
	
	/**
	 * Same flow as bingMobile but for a password change, sent to an https address; obj carries the
	 * server's "msg" or a failure text.
	 */
	public static void changePass(final String userName, final String oldPwd, final String newPwd, final Handler handler) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "https://api.sdk.example/ucenter/changepass";
				NameValuePair[] _pair = new NameValuePair[4];
				_pair[0] = new NameValuePair("user", userName);
				_pair[1] = new NameValuePair("oldpass", oldPwd);
				_pair[2] = new NameValuePair("device", "android");
				_pair[3] = new NameValuePair("newpass", newPwd);
				String _response = getData(url, _pair);
				Message msg = new Message();
				msg.what = AccountCenterActivity.HANDLER_CHANGEPWD;
				try {
					int _status = 0;
					String _strMsg = "";
					if(_response != null && !"".equals(_response)) {
						JSONObject _obj = new JSONObject(_response);
						if(_obj.has("status")) {
							_status = _obj.getInt("status");
						}
						if(_obj.has("msg")) {
							_strMsg = _obj.getString("msg");
						} else {
							_strMsg = "修改密码失败";
						}
						System.out.println("_status= " + _status + " _strMsg="+ _strMsg);
					} else {
						_strMsg = "修改密码失败";
					}
					msg.obj = _strMsg;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	
	/**
	 * Sends the pairs as a form-encoded POST and returns the body of a 200 reply. Any other
	 * status, or a failed request, yields "" rather than null, so callers test for both.
	 */
	public static String getData(String url, NameValuePair[] list) {
		System.out.println("HttpUtil200--" + "url:" + url);
		String result = "";
		
		PostMethod postMethod = new PostMethod(url);
		postMethod.setRequestBody(list);
		HttpClient httpClient = new HttpClient();
		try {
			httpClient.executeMethod(postMethod);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If executeMethod failed, reading the status may throw; code then stays 0 and the empty
		// result is kept.
		int code = 0;
		if(postMethod != null) {
			try {
				code = postMethod.getStatusCode();
			} catch (Exception e) {
			}
			if(code == 200) {
				BufferedReader br;
				try {
					br = new BufferedReader(new InputStreamReader(postMethod.getResponseBodyAsStream(), "utf-8"));
					String temp;
					while((temp = br.readLine()) != null) {
						// Lines are joined with no separator, so a reply split over several lines
						// reaches the JSON parser as one line.
						result += temp;
					}
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				result = "";
			}
		}
		// Frees the connection whether or not the body was read.
		postMethod.releaseConnection();
		return result;
	}
	
	/**
	 * Builds "urls?k1=v1&k2=v2" with values encoded by Uri.encode and keys added as given. It
	 * returns the joined body of a 200 reply, or null on any other outcome.
	 */
	public static String sendGetRequest(String urls,Map<String, String> params){
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		String result = null;
		StringBuilder path = new StringBuilder(urls);
		path.append("?");
		for(Map.Entry<String, String> entry : params.entrySet()){
			path.append(entry.getKey());path.append("=");path.append(Uri.encode(entry.getValue()));path.append("&");
		}
		// Drops the trailing '&'; with an empty map it drops the '?' instead, leaving the bare
		// URL.
		path.deleteCharAt(path.length()-1);
		try {
			URL url = new URL(path.toString());
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("GET");
			// getInputStream throws for an error status, so such replies end in the catch with a
			// null result before the code check.
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			if(connection.getResponseCode()==200){						
				String line;
				while ((line = reader.readLine()) != null) {
					// result starts as null, so the first line is taken as is; a 200 reply with an
					// empty body still returns null.
					result = result == null ? line : result + line;
				}
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}finally{
			if (connection != null) {
				connection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
			return result;
	}
	/**
	 * Checks run in order and the first failure wins: empty, same as old password, same as user
	 * name, leading underscore, length, then characters. For example "_ab" fails on the underscore
	 * before the length check.
	 */
	public static String judgePassInvalid(String userName, String newPwd, String oldPwd) {
		String s;
		if(newPwd == null || "".equals(newPwd)) {
			s = "密码不能为空";
		} else if(newPwd.equals(oldPwd)) {
			s = "新密码不能与旧密码一致";
		} else if(newPwd.equals(userName)) {
			s = "用户名与密码不能一致";
		} else if (Pattern.compile("^_.*").matcher(newPwd).matches()) {
			s = "密码不能以“_”开头";
		} else if(newPwd.length() < 6 || newPwd.length() > 20) {
			s = "密码长度必须大于6位,小于20位";
		} else if(!Pattern.compile("[a-zA-Z0-9_]{6,20}").matcher(newPwd).matches()) {
			s = "非法字符";
		} else {
			s = STRINGVALID;
		}
		return s;
	}
	
	public static String judgePhoneNumberInvalid(String phoneNumber) {
		String s;
		if(phoneNumber == null || "".equals(phoneNumber)) {
			s = "手机号码不能为空";
		} else {
			// Requires exactly 11 digits starting with 13, 14, 15, 17 or 18. For example
			// "13812345678" passes, while "16812345678" and the 10-digit "1381234567" fail.
			boolean valid = phoneNumber.matches("^(13|14|15|17|18)\\d{9}$");
			if(!valid) {
				s = "请输入正确的手机号";
			} else {
				s = STRINGVALID;
			}
		}
		return s;
	}
	
	/**
	 * @Description 查询平台币余额及返利信息
	 * @param cash 金额
	 * @param msgWhat Message的what值
	 */
	public static void getPlatformCoin(final String uid, final String sid, final String cash, final Handler handler, final int msgWhat) {
		// Posts uid, sid and cash with the channel and game ids from Conet, and returns a Map in
		// obj.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Pre-seeding "status" with "0" means the receiver always finds that key, even
				// when the request or parsing fails.
				Map<String, Object> _objRes = new HashMap<String, Object>();
				_objRes.put("status", "0");
				String _url = "http://api.sdk.example/wallet/mMoney";
				NameValuePair[] _pair = new NameValuePair[6];
				_pair[0] = new NameValuePair("uid", uid);
				_pair[1] = new NameValuePair("sid", sid);
				_pair[2] = new NameValuePair("cash", cash);
				_pair[3] = new NameValuePair("channel_id", Conet.qid);
				_pair[4] = new NameValuePair("game_id", Conet.gid);
				_pair[5] = new NameValuePair("device", "android");
				String _response = getData(_url, _pair);
				
				Message msg = new Message();
				msg.what = msgWhat;
				// The Map is attached before parsing, so keys added below still reach the
				// receiver. If parsing stops partway, keys set earlier remain.
				msg.obj = _objRes;
				try {
					if(_response != null && !"".equals(_response)) {
						JSONObject _obj = new JSONObject(_response);
						if(_obj.has("status")) {
							// Numbers are stored as strings; only "rebates" holds a non-string
							// value, an ArrayList of Rebate.
							_objRes.put("status", _obj.getInt("status") + "");
						}
						if(_obj.has("rebates")) {
							JSONArray array = _obj.getJSONArray("rebates");
							ArrayList<Rebate> mRebate = parseList(array);
							_objRes.put("rebates", mRebate);
						}
						if (_obj.has("usable_coupon")) {
							_objRes.put("usable_coupon", _obj.getInt("usable_coupon") + "");
						}
						if (_obj.has("coupon")) {
							_objRes.put("coupon", _obj.getString("coupon"));
						}
						if (_obj.has("money")) {
							_objRes.put("money", _obj.getString("money"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	/**
	 * Uses GET through sendGetRequest, unlike the other payment calls; the Bundle carries "url"
	 * and "orderid".
	 */
	public static void getEpayUrl(final String name, final String phone,final
		String cash,final String way,final Handler handler,final int msgWhat){
		new Thread(new Runnable() {
		
		@Override
		public void run() {
			String objRes = null;
			String orderid = null;
			String url = "http://api.sdk.example/yeewallet/wapSubmitOrder";
			Map<String, String> parm = new HashMap<String,String>();
			parm.put("to_username", name);
			parm.put("phone", phone);
			parm.put("cash", cash);
			parm.put("way", way);
			parm.put("device","android");
			String _response = sendGetRequest(url, parm);
			Message msg = new Message();
			msg.what = msgWhat;
			// When the reply is null or empty, the message is sent with no data Bundle, which is
			// how the receiver can tell the request failed.
			if(_response != null && !"".equals(_response)) {
				JSONObject _obj;
				try {
					_obj = new JSONObject(_response);
					if (_obj.has("url")) {
						objRes =_obj.getString("url");
					}
					if (_obj.has("orderid")) {
						orderid =_obj.getString("orderid");
					}
					// The Bundle is attached only after the whole reply parses; a missing key
					// leaves that entry null.
					Bundle b = new Bundle();
					b.putString("url", objRes);
					b.putString("orderid", orderid);
					msg.setData(b);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
			
			handler.sendMessage(msg);
			
		}
		}).start();
	}
	/**
	 * @Description 获取支付宝信息
	 */
	public static void getAlipayUrl(final String name, final String phone,
			final String cash, final String way, final Handler handler, final int msgWhat) {
		
		// obj carries a PayInfobean with order id, subject and sign info, or null when the reply
		// is empty or does not parse.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String url = "http://api.sdk.example/walletalipaynew/mPay";
				PayInfobean _payInfobean = null;
				NameValuePair[] _pair = new NameValuePair[5];
				_pair[0] = new NameValuePair("to_username", name);
				_pair[1] = new NameValuePair("phone", phone);
				_pair[2] = new NameValuePair("cash", cash);
				_pair[3] = new NameValuePair("device", "android");
				_pair[4] = new NameValuePair("way", way);
				String _response = getData(url, _pair);
				Message msg = new Message();
				msg.what = msgWhat;
				try {
					if(_response != null && !"".equals(_response)) {
						_payInfobean = new PayInfobean();
						JSONObject _obj = new JSONObject(_response);
						if(_obj.has("orderid")) {
							_payInfobean.setOrderid(_obj.getString("orderid"));
						}
						if(_obj.has("subject")) {
							if(_obj.getString("subject").equals("")) {
								// An empty subject from the server is replaced by text built from
								// the bean's game, server, amount and currency getters.
								_payInfobean.setSubject(_payInfobean.getGame_name() + _payInfobean.getServer_name() + "充值" + _payInfobean.getAmount() + _payInfobean.getCurrency());
								
							} else {
								_payInfobean.setSubject(_obj.getString("subject"));
							}
						}
						if(_obj.has("signinfo")) {
							_payInfobean.setSigninfo(_obj.getString("signinfo"));
						}
					} 
					// Set after parsing, so a JSON error leaves obj null rather than a half-filled
					// bean.
					msg.obj = _payInfobean;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				handler.sendMessage(msg);
				
			}
		}).start();
	}

	
	public static void getWXpayUrl(final Context mContext, final String to_username, final String phone, final String cash, final String way,final String game_id
			,final String channel_id, final String server_id, final String server_name, final Handler handler, final int msgWhat){
		// Posts the order fields and returns the payment fields (money, notify_url, currency,
		// app_id, partner, key, orderid) in a Bundle.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String money = null;
				String notify_url= null;
				String currency = null;
				String partner = null;
				String app_id = null;
				String key = null;
				String orderid = null;
				String url = "http://api.sdk.example/wallet/mpay";
				NameValuePair[] _pair = new NameValuePair[9];
				_pair[0] = new NameValuePair("way", way);
				_pair[1] = new NameValuePair("to_username", to_username);
				_pair[2] = new NameValuePair("cash", cash);
				_pair[3] = new NameValuePair("phone", phone);
				_pair[4] = new NameValuePair("game_id", game_id);
				_pair[5] = new NameValuePair("server_id", server_id);
				_pair[6] = new NameValuePair("channel_id", channel_id);
				_pair[7] = new NameValuePair("server_name", server_name);
				_pair[8] = new NameValuePair("device", "android");
				String _response = getData(url, _pair);
				// the response carries the payment key, so only its length is logged
				System.out.println("微信充值乐币响应值" + (_response != null ? _response.length() : 0));
				Message msg = new Message();
				msg.what = msgWhat;
				
				try {
					if(_response != null && !"".equals(_response)) {
					JSONObject _obj = new JSONObject(_response);
					if (_obj.has("money")) {
						money =_obj.getString("money");
					}
					if (_obj.has("notify_url")) {
						notify_url =_obj.getString("notify_url");
					}
					if(_obj.has("currency")){
						currency = _obj.getString("currency");
					}
					if(_obj.has("app_id")){
						app_id =_obj.getString("app_id");
					}
					if(_obj.has("partner")){
						partner =_obj.getString("partner");
					}
					if(_obj.has("key")){
						key =_obj.getString("key");
					}
					if(_obj.has("orderid")){
						orderid =_obj.getString("orderid");
					}
					Bundle b = new Bundle();
					b.putString("money", money);
					b.putString("notify_url", notify_url);
					b.putString("currency", currency);
					b.putString("app_id", app_id);
					b.putString("partner", partner);
					b.putString("key", key);
					b.putString("orderid", orderid);
					msg.setData(b);
					}else{
						// The toast is posted to the Handler because this runs on a worker thread;
						// the message after it is still sent, without a Bundle.
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(mContext, "出意外了，请重试！", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent in every case, so the receiver must check for missing data.
				handler.sendMessage(msg);
			}
		}).start();
    }
		
    /**
     * @Description 下载文件并保存到指定路径
     * @param newFilename 保存的文件路径
     */		
		
	public static void downLoadData(final String urlStr, final Handler handler, final int what, final String newFilename) {
		
		//删除已存在的文件，重新下载
		File file = new File(newFilename);
		// This part runs on the calling thread before the download starts. newFilename must
		// contain '/', since the folder path is cut at its last slash.
		if(file.exists()) {
			file.delete();
		} else {
			//要下载的文件的文件夹是否存在
			File temp = new File(newFilename.substring(0, newFilename.lastIndexOf("/")));
			if (!temp.exists()) {
				temp.mkdirs();
			}
		}
		
		// Reports the result in arg1: 1 when the whole body was written, 0 on any exception.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Message msg = new Message();
				msg.what = what;
				
				try {
					URL url = new URL(urlStr);
					URLConnection con = url.openConnection();
					int contentLength = con.getContentLength();
					System.out.println("长度 :" + contentLength);
					// Copies through a 1 KB buffer, writing only the len bytes each read returned;
					// the content length is only printed.
					byte[] bs = new byte[1024];
					int len;
					// Both streams are closed on success and on failure before the result is sent.
					try (InputStream is = con.getInputStream(); OutputStream os = new FileOutputStream(newFilename)) {
						while((len = is.read(bs)) != -1) {
							os.write(bs, 0, len);
						}
					}
					
					msg.arg1 = 1;
					
				} catch (Exception e) {
					e.printStackTrace();
					msg.arg1 = 0;
				}
				
				handler.sendMessage(msg);
				
			}
		}).start();
	}
		
		
	/**
	 * Turns each array element into a Rebate, copying min, max and rebate when present. Missing
	 * keys keep the Rebate's defaults.
	 */
	public static ArrayList<Rebate> parseList(JSONArray array) {
    		ArrayList<Rebate> list = new ArrayList<Rebate>();
    		int len = array.length();
    		for (int i = 0; i < len; i++) {
    			// Each element is expected to be a JSON object; the cast fails for any other kind
    			// of value.
    			JSONObject obj = (JSONObject)array.opt(i);
    			try {
    				Rebate _rebate = new Rebate();
    				if(obj.has("min")) {
    					_rebate.min = obj.getInt("min");
    				}
    				if(obj.has("max")) {
    					_rebate.max = obj.getInt("max");
    				}
    				if(obj.has("rebate")) {
    					_rebate.rebate = obj.getInt("rebate");
    				}
    				list.add(_rebate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		return list;
    }
}
