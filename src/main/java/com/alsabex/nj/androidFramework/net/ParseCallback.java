package com.alsabex.nj.androidFramework.net;

import com.alibaba.fastjson.JSONException;

/**
 * 
 * 类 名 称：ParseCallback<br>
 * 类 描 述：定义返回数据解析回调<br>
 */
public interface ParseCallback {
	/**
	 * 功能描述：解析数据
	 * @param json
	 * @throws JSONException
	 */
	Object parse(String json) throws JSONException;
}
