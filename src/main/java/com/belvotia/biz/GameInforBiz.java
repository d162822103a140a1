/*
 * Turns the init reply into a GameInfor and, along the way, stores the data object's text in
 * Conet.gamedata and the discount switch in Conet.is_discount.
 */
package com.belvotia.biz;

import com.belvotia.bean.GameInfor;
import com.belvotia.util.Conet;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInforBiz {
	/** 解析初始化接口返回的游戏信息，并记下游戏数据和折扣开关 */
	public GameInfor getGameInformation(String str) throws JSONException {
		// If "data" is empty or missing, getResultData returns "", and this constructor throws
		// JSONException to the caller.
		JSONObject data = new JSONObject(FatherBiz.getResultData(str));
		Conet.gamedata = data.toString();
		// Only the value 1 turns the discount on; a missing field reads as 0.
		Conet.is_discount = data.optInt("is_discount") == 1;
		// Missing ints become 0 and missing strings "", except the two logout fields, which fall
		// back to "boom".
		return new GameInfor(data.optInt("status"), data.optString("title"),
				data.optString("notice"), data.optInt("notice_status"),
				data.optInt("gift_status"), data.optString("gift_title"),
				data.optString("logout_img", "boom"), data.optString("logout_url", "boom"),
				data.optInt("type"));
	}
}
