package com.alsabex.nj.androidFramework.net;

/**
 * 网络基础配置信息
 * 
 * 类 名 称：NetConfiguration
 * 类 描 述：网络基础配置信息
 */
public class NetConfiguration {
    /**
     * 连接服务器IP地址
     */
    public static String ServerIP="172.16.5.173";

	/**
	 * 服务器端口号
	 */
	public static String PortNumber="7121";
	/**
	 * 网络超时配置
	 */
	public static int Timeout=10000;
	
	/**
	 * webservice namespace
	 */
	public static String WebServiceNamespace="http://inter.service.app.example/";
}
