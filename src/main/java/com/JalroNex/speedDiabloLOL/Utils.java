/*
 * Shared helpers used by the game and by the pay and version-check packages. They cover device and
 * manifest lookups, form-string building, Base64 file conversion, and RSA encryption with a
 * built-in public key. sendGet and both sendPost overloads go through one HttpURLConnection
 * routine. That routine never throws: it returns the body, or an empty string on any failure or
 * non-200 status.
 */
package com.JalroNex.speedDiabloLOL;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

public class Utils {
	// 订单日志的 RSA 公钥（X.509, Base64），私钥只在服务器
	private static final String ORDER_LOG_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCh4+CfZtCzPj0DrbFNnlCiG5IPUbQGoxuREEmOYwioaGOTWz2V6/6Z97TcE921oUvDkRQUS0Kiyz944s76PrHOCsEbuCQSn3yWkCun/H3S3I6i0/yvAYMESh6YJBanoly0fhlxCIVj6c5ZBTSKqGdDe2TLTFgkYY7MQQZ0aOyDPwIDAQAB";
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds (10 seconds each).
	 */
	private static final int TIMEOUT = 10 * 1000;

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppKey(Context context) {
		try {
			// Reads the appKey entry from the application's manifest meta-data, and returns null
			// when the package lookup fails.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("appKey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	// key=value&key=value，encode 时值按 UTF-8 做 URL 编码
	public static String mapToString(Map<String, String> params, boolean encode) {
		StringBuilder sb = new StringBuilder();
		// Entries follow the map's iteration order; keys are never encoded, and a null value
		// prints as "null". Example: {a=1, b=x y} with encode gives a=1&b=x+y.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = entry.getValue();
			try {
				if (encode && value != null) {
					value = URLEncoder.encode(value, "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sb.append(entry.getKey()).append('=').append(value);
		}
		return sb.toString();
	}

	public static String sendPost(String url, String query) {
		return request(url, query, null);
	}

	public static String sendGet(String url) {
		return request(url, null, null);
	}

	// 表单 POST，可带请求头；返回响应内容，失败返回 ""
	public static String sendPost(String url, String query, Map<String, String> headers) {
		return request(url, query, headers);
	}

	private static String request(String url, String body, Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			// 非 ASCII 字符按 UTF-8 转义，与 Android 的 HttpURLConnection 一致
			conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// A non-null body makes the request a form POST; a null body leaves the default GET.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// Set after the caller's headers, so it replaces any Content-Type the caller
				// passed.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, even another 2xx, yields an empty string, the same as a
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on every path, including the early returns and the catch.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies the stream in 4 KB chunks until end of stream, then closes the input.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	// RSA（PKCS#1）加密，结果为 Base64
	public static String encodeToRSA(String publicKey, String content) throws Exception {
		// publicKey is Base64 X.509 key data. With PKCS#1 padding the plaintext may be at most the
		// key size in bytes minus 11, for example 117 bytes for a 1024-bit key; longer input makes
		// doFinal throw.
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String encodeToRSA(String content) throws Exception {
		return encodeToRSA(ORDER_LOG_PUBLIC_KEY, content);
	}

	public static String[] string2Arr(String str, String sep) {
		// sep is a regular expression, so separators such as "." or "|" must be escaped.
		return str.split(sep);
	}

	public static boolean isHasPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String encodeBase64File(String path) throws Exception {
		// Base64.DEFAULT inserts line breaks, unlike the NO_WRAP output that encodeToRSA produces.
		return Base64.encodeToString(readAll(new FileInputStream(path)), Base64.DEFAULT);
	}

	public static void decoderBase64File(byte[] base64, String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		out.write(Base64.decode(base64, Base64.DEFAULT));
		out.close();
	}
}
