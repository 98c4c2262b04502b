/*
 * Callbacks through which SdkHttpTask reports a finished or cancelled GET.
 */
package com.zm.cccharge.yisdk;

public interface SdkHttpListener {
  void onResponse(String response);

  void onCancelled();
}
