/*
 * Holds app-wide configuration and shared state as static fields: the request URL and endpoint
 * names, fixed code strings, mutable session values such as the current ship and terminal IDs, and
 * key names for saving the server address. The non-final fields act as global variables that any
 * class can read or overwrite.
 */
package com.alsabex.nj.sjfw.common;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.net.NetConfiguration;

import java.util.HashMap;
import java.util.Map;

public class SjfwConstant {

	/**
	 * Built once when the class is initialized, so later changes to NetConfiguration.ServerIP or
	 * PortNumber do not reach this value unless it is reassigned.
	 */
	public static String OKHTTP_URL = "http://"
			+ NetConfiguration.ServerIP + ":"
			+ NetConfiguration.PortNumber;// okhttp请求路径

	public static String KJZF_URL = ""; // 快捷支付URL
	public static final String SJFW_URL = ""; // 收缴服务URL

	public static final String SJFW_JFCG = "RailwayPaymentAct.ebf"; // 缴费成功

	public static final String SJFW_FHFW = "PayCallBackServlet"; // 返回服务

	/**
	 * Stays null until some code assigns the ship's JSON object.
	 */
	public static JSONObject SHIP_INFO = null;// 船舶信息
	/**
	 * These numeric strings are not final, so any caller can change them.
	 */
	public static String Str_ZERO = "0";
	public static String Str_ONE = "1";
	public static String Str_TWO = "2";
	public static String Str_THREE = "3";
	public static String Str_FOUR = "4";
	public static String CBID;// 船舶ID
	public static String JFZHID;// 缴费主体ID
	public static String SBZT;// 设备状态
	public static String JFZH;// 缴费主体名称

	public static String ZDID;// 终端设备ID
	public static String CXDJ;
	public static String DJZT;
	public static final String QZGX = "1";
	public static String sfqzgx;
	public static final String FQZGX = "0";

	public static String CXDJ_ID;
	public static boolean isGps; // GPS定位
	public static String sbzt;// 设备状态
	public static String simch;

	public static final String SFKFJ = "1";

	public static final String BBXZ_ZSB = "1";
	public static final String BBXZ_CSB = "2";
	public static final String CXTGN_YSSB = "CXTGN_YSSB";// 船舶
	public static final String CXTGN_HCXX = "CXTGN_HCXX";// 船舶
	public static final String CXTGN_ZFJN = "CXTGN_ZFJN";// 缴费
	public static final String CXTGN_DZQK = "CXTGN_DZQK";// 电子
	public static final String CXTGN_DZSB = "CXTGN_DZSB";// 电子
	public static final String CXTGN_THGG = "CXTGN_THGG";// 通航
	public static final String CXTGN_DH = "CXTGN_DH";// 电话
	/**
	 * The value is "CXTGN_CYXXG", which does not follow the field name; any lookup keyed by this
	 * constant uses that string.
	 */
	public static final String CXTGN_WLZX = "CXTGN_CYXXG";// 常用信息
	public static final String CXTGN_GZXZ = "CXTGN_GZXZ";// 工作协助
	public static final String CXTGN_DX = "CXTGN_DX";// 短信
	public static final String CXTGN_FWPJ = "CXTGN_FWPJ";// 服务评价
	public static final String CXTGN_ZCJH = "CXTGN_ZCJH";// 注册激活
	public static final String cckDefault = "BABA244F52C1B617E04010AC0C054AF8";
	public static final String czjbDefault = "H986EE84C5901576E04010AC0C052577";
	public static final String yxgzlyNull = "YXGZNULL";
	public static final String gzjmyjNull = "GZJMNULL";

	/**
	 * Message codes kept as ints, while INVALID_TERMINAL and DZXX_NULL below are negative codes
	 * kept as strings.
	 */
	public static final int MSG_INVALID = -99;// 无效信息
	public static final int GPS_CZ = 99;
	public static final int DGCZS = 100;
	public static final String INVALID_TERMINAL = "-1";// 终端设备无效

	public static final String DZXX_NULL = "-2";
	public static String THGGNUM = "0";

	public static final String MINE = "0";// 我的信息
	public static final String NO_MINE = "1";// 非我的信息

	/**
	 * A fixed absolute path; the log file name is kept separately in LOG_FILE.
	 */
	public static final String LOG_DIRECTORY = "/sdcard/船讯通/";
	public static final String LOG_FILE = "船讯通.txt";
	/**
	 * One map shared by the whole process, created at class load and never replaced here.
	 */
	public static Map<String, Object> mapGn = new HashMap<String, Object>();

	// 保存服务器ip地址端口号
	public static final String SAVE_SERVER_IP = "SAVE_SERVER_IP";
	public static final String SAVE_SERVER_PORT = "SAVE_SERVER_PORT";
	public static final String SAVE_TAG_SERVER = "SAVE_TAG_SERVER";// server是否开启标签
	/**
	 * Page size kept as a string, not an int.
	 */
	public static final String PAGE_SIZE = "8";
	public static String stringBuilderCBID;
}
