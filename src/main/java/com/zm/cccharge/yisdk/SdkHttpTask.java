/*
 * Runs one HTTP GET on an AsyncTask worker and hands the body to a listener on the main thread.
 * doGet must be how the task starts, because it sets the listener that both callbacks use.
 */
package com.zm.cccharge.yisdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * One GET off the main thread. The listener gets the body on the main thread, "" when the request
 * fails, or onCancelled when the task is cancelled.
 */
public class SdkHttpTask extends AsyncTask<String, Void, String> {

  private static final String TAG = "aee";
  private SdkHttpListener mListener = null;

  /**
   * The context is not kept.
   */
  public SdkHttpTask(Context aCtx) {
  }

  public void doGet(SdkHttpListener listener, String url) {
    mListener = listener;
    // An AsyncTask can execute only once, so each request needs a new task.
    execute(url);
  }

  @Override
  protected String doInBackground(String... urls) {
    try {
      HttpResponse res = new DefaultHttpClient().execute(new HttpGet(urls[0]));
      // A status other than 200 gives the same empty string as a thrown exception, so the listener
      // cannot tell the two apart.
      if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        return EntityUtils.toString(res.getEntity(), "UTF-8");
      }
    } catch (Exception e) {
      Log.w(TAG, "doGet failed: " + e);
    }
    return "";
  }

  @Override
  protected void onPostExecute(String response) {
    mListener.onResponse(response);
  }

  @Override
  protected void onCancelled() {
    mListener.onCancelled();
  }
}
