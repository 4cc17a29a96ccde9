/*
 * Performs a GET against the configured server and reports the body through ResultCallback. Each
 * call creates its own HttpClient with 8-second connect and read timeouts and shuts it down
 * afterwards. The URL joins NetConfiguration.ServerIP and PortNumber, the fixed "/cxtjr" segment
 * and the url field. An empty body, which includes a non-200 reply, is reported as
 * NETWORK_REQUEST_RETUN_NULL. Otherwise the parse result, or the raw string when there is no
 * parser or it returns null, goes to onSuccess.
 */
package com.alsabex.nj.androidFramework.net;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;

import junit.framework.Assert;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.alsabex.nj.androidFramework.common.Constant;

/**
 * 通过HttpClient服务
 */
public class GetServerDataByHttpService implements Runnable {
	// 定义请求URL

	private String url;
	// 定义回调函数
	private ResultCallback requestCallback;
	private ParseCallback parseHandler;
	/**
	 * Public, and stays null when the status is not 200 or the response has no entity.
	 */
	public String getServerResult;

	public GetServerDataByHttpService(String url, ParseCallback handler, ResultCallback callback) {
		this.url = url;
		this.requestCallback = callback;
		this.parseHandler = handler;
	}

	private String getPDAServerData(String method) throws Exception {
		String mServerIP = NetConfiguration.ServerIP;
		String mPortNumber = NetConfiguration.PortNumber;
		String REQUEST_URL = "http://" + mServerIP + ":" + mPortNumber + "/cxtjr"
				+ method;
		Assert.assertNotNull(REQUEST_URL);
		// 创建 HttpClient 对象
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(
				httpClient.getParams(), 8000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);
		try {
		// 创建 http get 请求
		HttpGet httpGet = new HttpGet(new URI(REQUEST_URL));
		// 执行请求
		HttpResponse httpResponse = httpClient.execute(httpGet);
		// 如果成功获得服务器响应
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// 获取响应内容
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				getServerResult = EntityUtils.toString(httpEntity);
			}
		}
		return getServerResult == null ? "" : getServerResult.toString();
		} finally {
			// Runs even when execute throws, releasing the connection held by this call's private
			// client.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void run() {
		try {
			String serverData = getPDAServerData(url);
			// A non-200 status arrives here as "", so the caller cannot tell it apart from an
			// empty body.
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
		}catch (ConnectTimeoutException e) {
			// Connect timeouts map to PASS_TIME and read timeouts to GERDATA_TIME, so the callback
			// can tell an unreachable server from a slow reply.
			requestCallback.onFail(Constant.NETWORK_REQUEST_PASS_TIME);
		} catch (SocketTimeoutException e) {
			requestCallback.onFail(Constant.NETWORK_REQUEST_GERDATA_TIME);
		} catch (Exception e) {
			e.printStackTrace();
			requestCallback.onFail(Constant.NETWORK_REQUEST_ERROR);
		}
	}
}
