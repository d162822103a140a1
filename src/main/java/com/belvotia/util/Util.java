/*
 * Static helpers: resource lookup by name, which every screen uses, reading values from an assets
 * XML file, encoding request parameters for FatherBiz, a network check, local account storage
 * through UserDao, input checks, and saving a picture of the login dialog.
 */
package com.belvotia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Xml;
import android.view.View;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class Util {

	/** 按名称取资源ID */
	public static int getResID(Context context, String name, String type) {
		// Returns 0 when no resource has that name, and findViewById(0) then returns null.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** 读取assets/ledi_config.xml中第index个名为name的值 */
	public static String getXmlData(Context context, String name, int index) {
		try {
			InputStream in = context.getAssets().open("ledi_config.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int found = 0;
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				// found++ compares before it increments, so index 0 picks the first tag named name
				// and index 1 the second.
				if (e == XmlPullParser.START_TAG && name.equals(parser.getName()) && found++ == index) {
					// nextText throws if the tag has child elements, which lands in the catch and
					// returns "".
					String text = parser.nextText().trim();
					in.close();
					return text;
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns "" for a missing file, a missing tag or any parse error.
		return "";
	}

	/** 拼接请求参数 */
	public static String SplitJointStr(Map<String, String> data) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			// Pairs follow the map's iteration order.
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Null values become empty and only values are encoded, so {a=1, b=null} gives
			// "a=1&b=".
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	/** 没有网络时返回true，toast为true时提示 */
	public static boolean checkInter(Context context, boolean toast) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True means no network, so callers check for true to detect being offline.
		boolean none = info == null || !info.isConnected();
		if (none && toast) {
			Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
		return none;
	}

	/** 读取本地保存的账号 */
	public static void GetUsersData(Context context) {
		UserDao dao = new UserDao(context);
		// The list is read in full before the helper is closed.
		Conet.usersData = dao.findAll();
		dao.close();
	}

	public static void saveUserInfor(User user, Activity activity) {
		UserDao dao = new UserDao(activity);
		dao.add(user);
		dao.close();
	}

	/** 登录应答中的uid和session_id */
	public static void saveUserInfor(String str) {
		try {
			JSONObject obj = new JSONObject(str);
			// If uid is found but session_id is missing, uid is already updated while session_id
			// keeps its old value.
			Conet.uid = obj.getString("uid");
			Conet.session_id = obj.getString("session_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 已保存的账号记下登录时间和记住密码状态，返回true；没有保存过返回false */
	public static boolean updataUserLastTime(Activity activity, UserDao userDao, String userName, int state) {
		User user = userDao.find(userName);
		if (user == null) {
			return false;
		}
		user.setState(state);
		// Uses add rather than update so that lasttime is refreshed and the account moves to the
		// front.
		userDao.add(user);
		return true;
	}

	public static void updataUserPassword(UserDao userDao, String userName, String passWord) {
		User user = userDao.find(userName);
		if (user != null) {
			user.setPassword(passWord);
			// update keeps the stored lasttime, so the account's position in the list does not
			// change.
			userDao.update(user);
		}
	}

	public static void updataUserState(UserDao userDao, String userName, int state) {
		User user = userDao.find(userName);
		if (user != null) {
			user.setState(state);
			userDao.update(user);
		}
	}

	public static boolean isMobileNO(String mobile) {
		return HttpUtil.STRINGVALID.equals(HttpUtil.judgePhoneNumberInvalid(mobile));
	}

	/** 2到15个汉字的姓名 */
	public static boolean checkUserRealName(String name) {
		// The class covers common CJK characters and the middle dot, and the dot counts toward the
		// 2 to 15 length.
		return name.matches("^[\\u4e00-\\u9fa5·]{2,15}$");
	}

	/** 把登录框（账号和密码）截图保存到相册目录 */
	public static void GetandCurrentImage(Dialog dialog, Activity activity) {
		View view = dialog.getWindow().getDecorView();
		// Using at least 1 by 1 keeps createBitmap working for a view that has not been laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
				Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Saves into the app's own external pictures directory.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// A millisecond timestamp in the name keeps repeated saves from writing over each other.
		File file = new File(dir, "ledi_" + System.currentTimeMillis() + ".png");
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Toast.makeText(activity, "账号密码已保存到" + file.getPath(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
