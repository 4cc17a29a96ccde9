/*
 * Holds the integer codes that the request classes pass to ResultCallback.onFail, along with
 * mutable static strings that carry update state between classes.
 */
package com.alsabex.nj.androidFramework.common;

public class Constant {
    public static final int MSG_SUCCESS = 1000;
    public static final int NETWORK_REQUEST_QUERY = 1001;
    public static final int NETWORK_REQUEST_IOEXCEPTION_CODE = 1002;
    public static final int NETWORK_REQUEST_RETUN_NULL = 1003;
    public static final int NETWORK_REQUEST_RESULT_PARSE_ERROR = 1004;
    public static final int NETWORK_REQUEST_PASS_TIME = 1005;
    public static final int NETWORK_REQUEST_GERDATA_TIME = 1006;
    public static final int NETWORK_HSREQUEST_QUERY = 1007;
    public static final int NETWORK_REQUEST_ERROR= 1008;
    public static String UPDATE_FLAG = "2";
    /**
     * Read through UpdateManager.getUpdateResult.
     */
    public static String updateResult;
    /**
     * Set to "0" by UpdateManager.startDownloading after a download is queued.
     */
    public static String sfgxFlag;//是否升级
    public static String sfqzgxFlag;//是否强制更新
}
