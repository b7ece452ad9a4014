package com.client.qilin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dijie.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dijie";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "3.2.2";
  public static final boolean LOG_DEBUG = false;
  public static final String Wilddog_URl = "https://YOUR_APP_ID.wilddogio.com/";
  public static final String Wilddog_suf = "_dijie";
  public static final boolean APP_IS_SINGLE = false;
  public static final String COMPANY = "示例公司";
  public static final String PROVINCE = "河北省石家庄市";
  public static final String APPNAME = "示例代驾";
  public static final String SP_NAME = "dijie_share";
  public static final String BAOXIAN = "200万";
  public static final String DEFAULT_KF = "13800000000";
  public static final int SEARCH_RADIUS = 5;
  public static final boolean HAS_DJ = true;
  public static final boolean HAS_PT = false;
  public static final boolean HAS_YHQ = true;
  public static final boolean HAS_ZC = false;
  public static final String KNIGHTS_NAME = "配送员";
  public static final String ZC_SERVER_URL = "http://zc.example/";
  public static final String PT_SERVER_URL = "http://pt.example/";
  public static final String DJ_SERVER_URL = "http://dj.example/";
}
