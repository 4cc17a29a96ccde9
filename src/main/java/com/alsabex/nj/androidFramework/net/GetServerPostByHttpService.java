/*
 * Posts a form to the configured server and reports the body through ResultCallback;
 * UpdateManager.checkUpdate uses it for the version check. Each map entry becomes a UTF-8 form
 * field. All instances share one static DefaultHttpClient, and running the request and reading its
 * response happen inside synchronized(client), so concurrent requests go through one at a time.
 * Result handling and failure codes are the same as in the GET variant: an empty body gives
 * NETWORK_REQUEST_RETUN_NULL, otherwise the parse result or the raw string goes to onSuccess.
 */
package com.alsabex.nj.androidFramework.net;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.alsabex.nj.androidFramework.common.Constant;

/**
 * 通过HttpClient服务
 */
public class GetServerPostByHttpService implements Runnable {
	// 定义请求URL
	private String url;
	// 定义回调函数
	private ResultCallback requestCallback;
	private Map<String, String> map;
	public String getServerResult;
	private ParseCallback parseHandler;

	/**
	 * Created once per class load and shared by every thread. Each call reapplies the 8-second
	 * timeouts to its params.
	 */
	private static HttpClient client = new DefaultHttpClient();

	public GetServerPostByHttpService(String url, Map<String, String> map,
									  ParseCallback handler,
									  ResultCallback callback) {
		this.url = url;
		this.map = map;
		this.requestCallback = callback;
		this.parseHandler = handler;
	}

	private String getPDAServerData(String method,
									Map<String, String> mapList) throws URISyntaxException, ClientProtocolException, IOException {

		String mServerIP = NetConfiguration.ServerIP;
		String mPortNumber = NetConfiguration.PortNumber;
		String REQUEST_URL = "http://" + mServerIP + ":" + mPortNumber + "/cxtjr"
				+ method;
		Assert.assertNotNull(REQUEST_URL);
		// 设置超时时间
		HttpConnectionParams.setConnectionTimeout(
				client.getParams(), 8000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 8000);
		// 创建 http post 请求
		HttpPost httpPost = new HttpPost(new URI(REQUEST_URL));
		// A map of {"b"="1.0"} becomes the body b=1.0. A null map throws when keySet is called,
		// which run reports as NETWORK_REQUEST_ERROR.
		List<NameValuePair> FormEntity = new ArrayList<>();
		Iterator<String> i = mapList.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next();

			FormEntity.add(new BasicNameValuePair(key, mapList.get(key)));
		}
		httpPost.setEntity(new UrlEncodedFormEntity(FormEntity, "UTF-8"));

		// The lock covers both execute and reading the entity, so no other thread uses the client
		// while this response is still being read.
		synchronized (client) {
			// 执行请求
			HttpResponse httpResponse = client.execute(httpPost);

			// 如果成功获得服务器响应
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取响应内容
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					getServerResult = EntityUtils.toString(httpEntity);
				}
			}
			EntityUtils.consume(httpResponse.getEntity()); // frees the shared client's one connection after a non-200 answer
		}

		// "" when the status was not 200, which run then reports as NETWORK_REQUEST_RETUN_NULL.
		return getServerResult == null ? "" : getServerResult.toString();
	}

	@Override
	public void run() {
		try {
			String serverData = getPDAServerData(url, map);
			if(serverData==null || serverData.length()<=0) {
				requestCallback.onFail(Constant.NETWORK_REQUEST_RETUN_NULL);
				return;
			}

			Object result = null;
			if(parseHandler!=null) {
				result = parseHandler.parse(serverData);
			}
			requestCallback.onSuccess(result==null?serverData:result);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			requestCallback.onFail(Constant.NETWORK_REQUEST_ERROR);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			requestCallback.onFail(Constant.NETWORK_REQUEST_ERROR);
		} catch (ConnectTimeoutException e) {
			requestCallback.onFail(Constant.NETWORK_REQUEST_PASS_TIME);
		} catch (SocketTimeoutException e) {
			requestCallback.onFail(Constant.NETWORK_REQUEST_GERDATA_TIME);
		} catch (Exception e) {
			// Any other exception, including a parser JSONException or a null map, becomes
			// NETWORK_REQUEST_ERROR and no stack trace is printed.
			requestCallback.onFail(Constant.NETWORK_REQUEST_ERROR);
		}
	}
}
