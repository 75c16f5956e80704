package com.mivevo.ecomm.android.user.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivevo.ecomm.android.user.data.bean.CommonData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Posts a form to the shop server and reads its reply into CommonData. reData is parsed as
 * beanClass when it is an object, as a List of beanClass when it is an array, and kept as a String
 * when it is a plain value. Any failure is thrown to the caller, so null is never returned.
 */
public class ManagerUtil {

	private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static CommonData sendPostRequest(String url, Map<String, String> params, Class<?> beanClass,
			String encoding) throws IOException {
		// 拼接表单参数：key=value&key=value
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
					.append(URLEncoder.encode(entry.getValue(), encoding));
		}
		byte[] data = body.toString().getBytes(encoding);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			// A status other than 2xx makes getInputStream throw, which the caller treats as a
			// failed request.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			in.close();
			return parse(reply.toString(encoding), beanClass);
		} finally {
			conn.disconnect();
		}
	}

	private static CommonData parse(String json, Class<?> beanClass) {
		JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		JsonElement reData = root.remove("reData");
		CommonData data = gson.fromJson(root, CommonData.class);
		if (reData == null || reData.isJsonNull()) {
			data.setReData(null);
		} else if (reData.isJsonArray()) {
			data.setReData(gson.fromJson(reData, TypeToken.getParameterized(ArrayList.class, beanClass).getType()));
		} else if (reData.isJsonObject()) {
			data.setReData(gson.fromJson(reData, beanClass));
		} else {
			data.setReData(reData.getAsString());
		}
		return data;
	}
}
