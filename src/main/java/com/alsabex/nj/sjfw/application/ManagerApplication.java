/*
 * Starts the speech SDK when the process is created, then keeps the application context in a
 * static field so the static getData, saveData, saveInt and getInt helpers can reach
 * SharedPreferencesUtils without the caller passing a context.
 */
package com.alsabex.nj.sjfw.application;

import android.app.Application;
import android.content.Context;

import com.iflytek.cloud.SpeechUtility;
import com.alsabex.nj.sjfw.tools.SharedPreferencesUtils;

/**
 * 应用入口：初始化语音组件，并提供SharedPreferences存取方法
 */
public class ManagerApplication extends Application {

  /**
   * Set only in onCreate, and the static helpers below pass it straight through, so calling them
   * before onCreate passes a null context.
   */
  private static                 Context mContext; //此上下文不能全局使用 针对工具类使用

  @Override
  public void onCreate() {
    SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_APP_ID");
    super.onCreate();
    mContext = getApplicationContext();//应用启动中创建 初始化工具类中使用

  }

  // ----------------------------提供操作SharedPreferencesUtils方法---------------------------------------//
  public static String getData(String key) {
    return SharedPreferencesUtils.getData(mContext, key);
  }

  public static void saveData(String key, String value) {
    SharedPreferencesUtils.saveData(mContext, key, value);
  }

  public static void saveInt(String key, int value) {
    SharedPreferencesUtils.saveInt(mContext, key, value);
  }

  public static int getInt(String key) {
    return SharedPreferencesUtils.getInt(mContext, key);
  }
}
