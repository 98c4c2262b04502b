/*
 * Keeps the current role and server fields in the default SharedPreferences as strings, so
 * Charge1Sdk can read back what SubmitExtendData stored, even after a restart. It is a singleton
 * whose context comes from the first getInstance call only. Setters commit synchronously and
 * return the commit result. Getters return "0" for ids, levels and times, and "" for names.
 */
package com.zm.cccharge.yisdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DataConstants {
  /**
   * Static and set once by the constructor; every preference read and write uses it.
   */
  private static Context context;
  private static DataConstants instance;

  private DataConstants(Context aCtx) {
    context = aCtx;
  }

  private SharedPreferences.Editor getEditor() {
    return getSharedPreferences().edit();
  }

  /**
   * Synchronized so that concurrent first calls create only one instance. After the first call,
   * aCtx is ignored.
   */
  public static DataConstants getInstance(Context aCtx) {
    synchronized (DataConstants.class) {
      if (instance == null) {
        instance = new DataConstants(aCtx);
      }
      return instance;
    }
  }

  private static SharedPreferences getSharedPreferences() {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public boolean setRoleid(String str) {
    SharedPreferences.Editor editor = getEditor();
    editor.putString("roleid", str);
    // commit writes to disk on the calling thread and returns false if the write failed.
    return editor.commit();
  }

  public String getRoleid() {
    return getSharedPreferences().getString("roleid", "0");
  }

  public boolean setRolename(String str) {
    SharedPreferences.Editor editor = getEditor();
    editor.putString("rolename", str);
    return editor.commit();
  }

  public String getRolename() {
    return getSharedPreferences().getString("rolename", "");
  }

  /**
   * Writes the key "rolelevel", which is the key getUserlevel reads.
   */
  public boolean setUserlevel(String str) {
    SharedPreferences.Editor editor = getEditor();
    editor.putString("rolelevel", str);
    return editor.commit();
  }

  public String getUserlevel() {
    return getSharedPreferences().getString("rolelevel", "0");
  }

  public boolean setServerid(String str) {
    SharedPreferences.Editor editor = getEditor();
    editor.putString("serverid", str);
    return editor.commit();
  }

  public String getServerid() {
    return getSharedPreferences().getString("serverid", "0");
  }

  public boolean setServername(String str) {
    SharedPreferences.Editor editor = getEditor();
    editor.putString("servername", str);
    return editor.commit();
  }

  public String getServername() {
    return getSharedPreferences().getString("servername", "");
  }

  public boolean setUserid(String str) {
    SharedPreferences.Editor editor = getEditor();
    editor.putString("userid", str);
    return editor.commit();
  }

  public String getUserid() {
    // The default "0" is what makes the Charge1Sdk submit methods return early before any user id
    // is stored.
    return getSharedPreferences().getString("userid", "0");
  }

  public boolean setUserviplevel(String str) {
    SharedPreferences.Editor editor = getEditor();
    editor.putString("viplevel", str);
    return editor.commit();
  }

  public String getUserviplevel() {
    return getSharedPreferences().getString("viplevel", "0");
  }

  public boolean setUserpartyname(String str) {
    SharedPreferences.Editor editor = getEditor();
    editor.putString("partyname", str);
    return editor.commit();
  }

  public String getUserpartyname() {
    return getSharedPreferences().getString("partyname", "");
  }

  public boolean setRoleCreateTime(String str) {
    SharedPreferences.Editor editor = getEditor();
    editor.putString("rolecreatetime", str);
    return editor.commit();
  }

  public String getRoleCreateTime() {
    return getSharedPreferences().getString("rolecreatetime", "0");
  }

}
