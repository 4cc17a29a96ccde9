/*
 * Base for requests run as a Runnable. A subclass opens a stream in getRequestResult, and run
 * reads that stream, optionally parses it with the ParseCallback, and reports through the
 * ResultCallback. The volatile interrupted flag is checked before the network call, before
 * reading, before parsing and before the callback, so setInterrupted(true) from another thread
 * ends the work at the next checkpoint without any callback. Subclasses store their connection in
 * mHttpURLConn so that run can disconnect it after reading.
 */
package com.alsabex.nj.androidFramework.net;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alsabex.nj.androidFramework.common.Constant;
import com.alsabex.nj.androidFramework.utils.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 
 * 类 名 称：AsyncBaseRequest
 * 类 描 述：异步请求基类
 */
public abstract class AsyncBaseRequest implements Runnable, Serializable {

	private static final long serialVersionUID = 1L;
	private static final String  TAG = "AsyncBaseRequest";
	// 定义请求URL
	protected String requestUrl;
	// 定义Urlconnection 超时时间
	protected int connectTimeout = 5000;
	/**
	 * In milliseconds, like connectTimeout. Subclasses are expected to apply both, because run
	 * itself reads neither.
	 */
	protected int readTimeout = 5000;
	// 定义回调函数
	private ResultCallback requestCallback;
	// 定义请求参数
	protected Map<String, String> parameter;
	// 定义JsonParseCallback
	private ParseCallback parseHandler;
    // 中断标识
    private volatile boolean interrupted;

	/**
	 * Set by subclasses, and disconnected by run only on the parse path.
	 */
	protected HttpURLConnection mHttpURLConn;
	protected InputStream mInStream;

	/**
	 * 给定参数实例化请求
	 * 
	 * @param url
	 * @param parameter
	 * @param handler
	 * @param callback
	 */
	public AsyncBaseRequest(String url, Map<String, String> parameter, ParseCallback handler, ResultCallback callback) {
		this.parseHandler = handler;
		this.requestUrl = url;
		this.parameter = parameter;
		this.requestCallback = callback;
	}

	/**
	 * 设置请求连接超时时间,单位为毫秒<br>
	 * 默认为5000毫秒
	 * 
	 * @param connectTimeout
	 */
	protected void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * 设置请求读取数据超时时间,单位为毫秒<br>
	 * 默认为5000毫秒
	 * 
	 * @param readTimeout
	 */
	protected void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	@Override
	public void run() {
        // An interruption at any checkpoint returns quietly, so the caller receives neither
        // onSuccess nor onFail.
        if(interrupted) {
            Log.i(TAG, "访问网络前中断业务处理线程(终止)");
            return;
        }

		try {
			mInStream = getRequestResult();

			if (mInStream != null) {
                if(interrupted) {
                    Log.i(TAG, "读取数据前中断业务处理线程(终止)");
                    return;
                }
                
				Object result = null;
                // Without a parse handler the stream is not read or closed here; it is passed to
                // onSuccess as it is.
                if (parseHandler != null) {
                	byte data[];
                	try {
                		data = CommonUtil.read(mInStream);
                	} finally {
                		// The finally block closes the stream and disconnects even when the read
                		// throws, and that IOException then reaches the catch below.
                		mInStream.close();
                		if (mHttpURLConn != null) {
                			mHttpURLConn.disconnect();
                		}
                	}
                	
                    if(interrupted) {
                        Log.i(TAG, "解析数据前中断业务处理线程(终止)");
                        return;
                    }
                	
					// Decodes with the platform default charset, which is UTF-8 on Android.
					String dataStr = new String(data);
					result = parseHandler.parse(dataStr);
				}
                
                if(interrupted) {
                    Log.i(TAG, "刷新UI前中断业务处理线程(终止)");
                    return;
                }
                
				if (result != null) {
					requestCallback.onSuccess(result);
				} else {
					requestCallback.onSuccess(mInStream);
				}
			} else {
                Log.i(TAG, "get InputStream By HttpURLConnection return result is NULL.");

				requestCallback.onFail(Constant.NETWORK_REQUEST_RETUN_NULL);
			}
		}
		catch (JSONException e) {
			// A JSONException thrown by the parser maps to the parse-error code, and an
			// IOException from opening or reading maps to the IO code. Other runtime exceptions
			// escape run.
			requestCallback.onFail(Constant.NETWORK_REQUEST_RESULT_PARSE_ERROR);

			e.printStackTrace();
		} catch (IOException e) {
			requestCallback.onFail(Constant.NETWORK_REQUEST_IOEXCEPTION_CODE);

			e.printStackTrace();
		}
	}
	/**
	 * 取得请求结果子类实现
	 * 
	 * @return InputStream
	 * @throws IOException
	 */
	protected abstract InputStream getRequestResult() throws IOException;
	
	/**
	 * 取得请求连接
	 * 
	 * @return HttpURLConnection
	 */
	public HttpURLConnection getRequestConn() {
		return mHttpURLConn;
	}

    /**
     * 获取中断标识
     *
     * @return interrupted
     */
    public boolean isInterrupted() {
        return interrupted;
    }

    /**
     * 设置中断标识
     *
     * @param interrupted
     */
    public void setInterrupted(boolean interrupted) {
        // The volatile write is seen by the worker at its next check, and a callback already in
        // progress is not stopped.
        this.interrupted = interrupted;
    }
}
