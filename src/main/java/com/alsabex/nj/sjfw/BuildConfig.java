package com.alsabex.nj.sjfw;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.alsabex.nj.sjfw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "5.5.1";
  public static final String SERVER_IP = "sjfw.example_8080";
  public static final String SERVER_IP2 = "203.0.113.15_8088";
  public static final String SERVER_IP3 = "sjfw.example_8080";
  public static final String EXCHANGE_URL = "http://sjfw.example:8080/cxtjr/jfdh/jfdh!index.a";
  public static final String NAVIGATION_URL = "http://203.0.113.68:1010/app/index";
}
