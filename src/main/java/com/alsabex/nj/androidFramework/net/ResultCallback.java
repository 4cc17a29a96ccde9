package com.alsabex.nj.androidFramework.net;

import com.alibaba.fastjson.JSONException;

/**
 * 
 * 类 名 称：ResultCallback<br>
 * 类 描 述：定义返回数据回调<br>
 */
public interface ResultCallback {
	/**
	 * 功能描述：请求成功
	 * @param data
	 * @throws JSONException
	 */
	public void onSuccess(Object data) throws JSONException;
	/**
	 * 功能描述：请求失败
	 */
	public void onFail(int errorCode);
}
