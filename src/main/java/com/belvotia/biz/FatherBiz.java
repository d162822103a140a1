/*
 * Sends one request to a fixed SDK endpoint and returns the response body as UTF-8 text. getResult
 * and getResultData then read the "result" code and the "data" field from that JSON.
 */
package com.belvotia.biz;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/** SDK服务器接口 */
public class FatherBiz {
	private static final String URL = "https://api.sdk.example/sdk/api";

	/** 请求服务器，params为拼接好的参数，post为true时用POST发送 */
	public static String getString(String params, boolean post) throws IOException {
		// For GET the parameters follow "?" in the URL; for POST the bare URL is used and the
		// parameters go in the body.
		HttpURLConnection conn = (HttpURLConnection) new URL(post ? URL : URL + "?" + params).openConnection();
		// Allows 10 seconds to connect and 30 seconds to read; a timeout reaches the caller as an
		// IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		if (post) {
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			// The body is sent as given, so params must already be URL-encoded, for example by
			// Util.SplitJointStr.
			os.write(params.getBytes("UTF-8"));
			os.close();
		}
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on a read failure, so the connection is released either way.
			conn.disconnect();
		}
	}

	/** 结果码：0成功，1失败，没有应答时为-1 */
	public static int getResult(String str) {
		try {
			// Returns -1 for null input, text that is not JSON, or a missing or non-integer
			// "result".
			return new JSONObject(str).getInt("result");
		} catch (JSONException | NullPointerException e) {
			return -1;
		}
	}

	/** 应答中的data */
	public static String getResultData(String str) {
		try {
			// optString gives "" when "data" is absent and gives the text of a nested object when
			// it is present.
			return new JSONObject(str).optString("data");
		} catch (JSONException | NullPointerException e) {
			return "";
		}
	}
}
