/*
 * Holds the account verification base address and payment callback address used by Charge1Sdk.
 */
package com.zm.cccharge.yisdk;

public class Constants {

  public static final String ACCOUNTVERIFY_URL =
      "http://verify.example:3300/yijie/accountverify";
  public static final String PAYCALLBACK_URL = "http://notify.example:21250/notifycharge/yijie";

}
