package com.belvotia.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvotia.floatwindow.net.HttpUtil;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRealname {
	/**
	 * Static, so it is shared by every instance; only the constructor sets it, and
	 * checkRealNameInformation shows its toasts on it rather than on its activity argument.
	 */
	private static Activity mActivity;
	public HttpRealname(Activity activity){
		mActivity=activity;
	}
	
	public static void shareRealname(final Activity activity,final Handler handler){
	    new Thread() {

	        @Override
	        public void run() {
	            // Any exception, from the network or a missing JSON key, sends 1101: a check is needed.
	            try {
	            NameValuePair[] _pair = {new NameValuePair("uid", Conet.uid)};
	            String _response = HttpUtil.getData(Conet.getrealnameSure, _pair);
	            System.out.println("判断身份证是否验证接口："+_response);
	            JSONObject jsonObject = new JSONObject(_response);
	            String id_card = jsonObject.getString("id_card");
	            String realname = jsonObject.getString("realname");
	            // Both fields "boom" sends 1101. Otherwise the returned name and ID are kept in Conet
	            // and 1102 is sent.
	            if(id_card.equals("boom")&&realname.equals("boom")){
	                Message message = Message.obtain();
	                message.what = 1101;
	                handler.sendMessage(message);
	            }else{
	                Conet.realName=realname;
	                Conet.idCard=id_card;
	                
	                Message message = Message.obtain();
	                message.what = 1102;
	                handler.sendMessage(message);
	            }
	            } catch (Exception e) {
	                handler.sendEmptyMessage(1101);
	            }
	        };
	    }.start();
	
	}
	/**
	 * The name and ID are checked in order, empty first and then Util.checkUserRealName; the first
	 * failure shows a toast, sends no request and posts no Handler message.
	 */
	public static void checkRealNameInformation(final Activity activity,final String name,final String idCard,final Handler handler){
	
	    if(StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)){
	        Toast.makeText(mActivity, "姓名或身份证不能为空！", Toast.LENGTH_SHORT).show();
	    }else if(!Util.checkUserRealName(name)){
	        Toast.makeText(mActivity, "请输入正确的姓名！", Toast.LENGTH_SHORT).show();
	    }else{
	        new Thread() {
        
	            @Override
	            public void run() {
	                try {
	                    // Only the name goes through string2Unicode; the ID card is sent exactly
	                    // as typed.
	                    NameValuePair[] _pair = {new NameValuePair("uid", Conet.uid),
	                            new NameValuePair("id_card", idCard),
	                            new NameValuePair("realname", string2Unicode(name))};
	                    String _response = HttpUtil.getData(Conet.getrealnameUrl, _pair);
	                    System.out.println("身份证验证接口："+_response);
	                    String status = new JSONObject(_response).getString("status");
	                    // Status "0" sends 1103; any other status, or an answer without one, sends 1104.
	                    if (status.equals("0")) {
	                        Message message = Message.obtain();
	                        message.what = 1103;
	                        handler.sendMessage(message);
	                    } else {
	                        Message message = Message.obtain();
	                        message.what = 1104;
	                        handler.sendMessage(message);
	                    }   
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                    handler.sendEmptyMessage(1104);
	                }
	            };
        
	            private String string2Unicode(String string) {
        
	                StringBuffer unicode = new StringBuffer();
        
	                for (int i = 0; i < string.length(); i++) {
	                    // 取出每一个字符
	                    char c = string.charAt(i);
	                    // 转换为unicode
	                    unicode.append("\\u" + Integer.toHexString(c));
	                }
        
	                return unicode.toString();
	            }
        
	        }.start();
		}	
	}

}
