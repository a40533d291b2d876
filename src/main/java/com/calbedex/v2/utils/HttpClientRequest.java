/*
 * Sends SDK records to the configured server on a fixed pool of five worker threads. requestData
 * submits a task that first, after three or more consecutive failures, calls the
 * SwitchRequestUrlListener if one is set. It then calls _requestData, which joins the map values
 * into one line and POSTs it to SDKConfig.getServerUrl() plus the relative url. The outcome is
 * classified in a ResponseResultObject and handed to the optional listener. failureCount is shared
 * static state: an HTTP 200 resets it, while each I/O or other failure increments it and files a
 * SkynetReport. HTTPS connections trust only the certificate in the asset dlog/secure.crt.
 */
package com.calbedex.v2.utils;

import android.content.Context;
import android.util.Log;

import com.calbedex.v2.config.SDKConfig;
import com.dornero.android.report.SkynetReport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpClientRequest {
	public static final String Tag = "HttpClientRequest";
	/**
	 * At most five requests run at once; further tasks wait in the pool's queue.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(5);
	// 连续失败3次，则开始请求第二组备用URL
	private static int failureCount = 0;
	private static SwitchRequestUrlListener switchRequestUrlListener;
	/**
	 * Taken with tryLock, so only one thread runs the switch callback at a time and the others
	 * skip it instead of waiting; failureCount is not reset here, so switching repeats on each
	 * request until one succeeds.
	 */
	private static ReentrantLock lock = new ReentrantLock();

	/** 请求结果回调接口 */
	public interface RequestResultListener {
		void requestResultEvent(String url, boolean result,
				ResponseResultObject object);
	}

	/** 切换URL前缀，用于连续失败时切换到备用URL */
	public interface SwitchRequestUrlListener {
		void switchRequestUrlEvent();
	}

	public static void requestData(final Context ctx, final String url,
			final String method, final LinkedHashMap<String, Object> dataMap) {
		// Fire-and-forget: the Future is discarded and no result callback is given.
		requestData(ctx, url, method, dataMap, null);
	}

	public static Future<?> requestData(final Context ctx,
			final String url, final String method,
			final LinkedHashMap<String, Object> dataMap,
			final RequestResultListener listener) {

		return pool.submit(new Runnable() {// 未来任务

					public void run() {
						try {
							// 判断是不是可以开始请求第二URL
							if (failureCount >= 3
									&& switchRequestUrlListener != null
									&& lock.tryLock()) {
								try {
									// 切换线路
									switchRequestUrlListener
											.switchRequestUrlEvent();
								} finally {
									lock.unlock();
								}
							}
							ResponseResultObject responseResultObject = _requestData(
									ctx, url, method, dataMap);
							// On the certificate-error path responseState stays null, which
							// compares unequal to OK, so result is false.
							boolean result = responseResultObject.responseState == ResponseWrapper.OK ? true
									: false;
							if (listener != null) {
								listener.requestResultEvent(url, result,
										responseResultObject);
							}
						} catch (Exception e) {
							if (SDKConfig.DEBUG_VERSION) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private static StringBuffer getRequestData(
			LinkedHashMap<String, Object> params, String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			// Only values are sent, in the LinkedHashMap's insertion order, and keys are dropped;
			// {a=1, b=null, c=x} becomes "1||x|", and the final "|" is then replaced to give
			// "1||x\n".
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String value;
				if (entry.getValue() == null) {
					value = "";
				} else {
					value = entry.getValue().toString();
				}
				stringBuffer.append(value).append("|");
			}
			// With an empty map the length is 0, replace(-1, 0, ...) throws, the catch absorbs it,
			// and an empty buffer is returned.
			stringBuffer.replace(stringBuffer.length() - 1,
					stringBuffer.length(), "\n");
			LogUtil.d(SDKConfig.TAG, "====" + stringBuffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	/***
	 * 网络访问方法
	 */
	private static ResponseResultObject _requestData(final Context ctx,
			final String url, final String method,
			final LinkedHashMap<String, Object> dataMap) {
		// Plain concatenation: with a base ending in "/", a url of "a/b" is appended directly
		// after it.
		String requestURL = SDKConfig.getServerUrl() + url;
		String requestString = getRequestData(dataMap, "UTF-8").toString();
		if (SDKConfig.DEBUG_VERSION) {
			Log.i(SDKConfig.TAG, " request url " + requestURL + "--"
					+ requestString);
		}
		ResponseResultObject responseResultObject = new ResponseResultObject();
		try {
			URL endpoint = new URL(requestURL);
			HttpURLConnection conn;
			// The scheme is compared case-insensitively, so "HTTPS" URLs also take the
			// pinned-certificate path.
			if (endpoint.getProtocol().toLowerCase().equals("https")) {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				InputStream caInput = new BufferedInputStream(ctx.getAssets()
						.open("dlog/secure.crt"));
				Certificate ca;
				try {
					ca = cf.generateCertificate(caInput);
					Log.i(SDKConfig.TAG, "ca="
							+ ((X509Certificate) ca).getSubjectDN());
				} finally {
					caInput.close();
				}

				// Create a KeyStore containing our trusted CAs
				String keyStoreType = KeyStore.getDefaultType();
				KeyStore keyStore = KeyStore.getInstance(keyStoreType);
				// An empty in-memory keystore holds only the asset certificate, so server chains
				// not rooted in it fail the TLS handshake.
				keyStore.load(null, null);
				keyStore.setCertificateEntry("ca", ca);

				// Create a TrustManager that trusts the CAs in our KeyStore
				String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(tmfAlgorithm);
				tmf.init(keyStore);

				// Names the AndroidOpenSSL provider; if it is unavailable, getInstance throws and
				// the generic branch reports OTHER_ERROR.
				SSLContext context = SSLContext.getInstance("TLS",
						"AndroidOpenSSL");
				context.init(null, tmf.getTrustManagers(), null);
				conn = (HttpsURLConnection) endpoint.openConnection();
				((HttpsURLConnection) conn)
						.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
				((HttpsURLConnection) conn).setSSLSocketFactory(context
						.getSocketFactory());
			} else {
				conn = (HttpURLConnection) endpoint.openConnection();
			}

			// Only the connect timeout is set here; reading the response has no timeout of its
			// own.
			conn.setConnectTimeout(3000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// Always POST, whatever method argument is passed; method only reaches the failure
			// report.
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Content-Length is the byte count of the default-charset encoding, so it stays
			// correct for multibyte text.
			byte[] data = requestString.getBytes();
			conn.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(data);
			int responseCode = conn.getResponseCode();
			LogUtil.d(SDKConfig.TAG, "getResponseCode !!!" + responseCode);
			// Any other status, including other 2xx codes, becomes an IOException and joins the
			// I/O failure path.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				failureCount = 0;
				responseResultObject.responseState = ResponseWrapper.OK;
				// The body is read only for logging and is not stored in the result object.
				final String response = dealResponseResult(conn
						.getInputStream());
				LogUtil.i(SDKConfig.TAG, " request success " + response);
			} else {
				LogUtil.i(SDKConfig.TAG, "request error !!!" + responseCode);
				throw new IOException(String.valueOf(responseCode));
			}
		} catch (CertificateException e) {
			e.printStackTrace();
			if (SDKConfig.DEBUG_VERSION) {
				Log.e(SDKConfig.TAG, "CertificateException" + ":"
						+ e.getMessage());
				e.printStackTrace();
			}
		} catch (IOException e) {
			// Every IOException, including the one raised for a non-200 status, is reported and
			// counted as a failure.
			submitReport(requestURL, method, requestString);
			failureCount++;
			if (e instanceof ConnectTimeoutException) {
				responseResultObject.responseState = ResponseWrapper.TIMEOUT_ERROR;
			} else {
				responseResultObject.responseState = ResponseWrapper.IO_ERROR;
			}
			if (SDKConfig.DEBUG_VERSION) {
				Log.e(SDKConfig.TAG, "IO Exception" + ":" + e.getMessage());
				e.printStackTrace();
			}
		} catch (Exception e) {
			Log.e(SDKConfig.TAG, "Exception" + ":" + e.getMessage());
			failureCount++;
			submitReport(requestURL, method, requestString);
			responseResultObject.responseState = ResponseWrapper.OTHER_ERROR;
			if (SDKConfig.DEBUG_VERSION) {
				e.printStackTrace();
			}
		}

		return responseResultObject;
	}

	private static void submitReport(String url, String method,
			String requestString) {
		// Forwards the full URL, the method and the encoded body, with null as the first argument.
		SkynetReport.submitReportTask(null, method, url, requestString);
	}

	/***
	 * 处理响应结果
	 * 
	 * @param inputStream
	 */
	private static String dealResponseResult(InputStream inputStream) {
		String resultData = null; // 存储处理结果
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			// Reads until end of stream; a read error keeps whatever bytes were collected so far.
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decoded with the platform default charset.
		resultData = new String(byteArrayOutputStream.toByteArray());
		return resultData;
	}

	/**
	 * responseState is null until _requestData assigns it, which the certificate-error path never
	 * does.
	 */
	public static class ResponseResultObject {
		/** 响应状态码 **/
		public ResponseWrapper responseState;
		/** 错误码 **/
		public int error_code = -1;
	}

	/**
	 * OK is set only for HTTP 200; the three error values come from the catch branches in
	 * _requestData.
	 */
	public enum ResponseWrapper {
		OK, // 200 OK
		TIMEOUT_ERROR, // 连接超时
		IO_ERROR, // IO 异常
		OTHER_ERROR;
	}

}
