/*
 * Keeps one process-wide Context and a list of registered activities, so static callers can look
 * up string resources by name and close or relaunch the app. saveContext must run before
 * getResourceString, getContext or restartApp, and getResourceString returns "" until it has.
 * restartApp finishes and forgets the registered activities, asks AlarmManager to fire the
 * package's launch intent 100 ms later, then kills the process through finishProgram.
 */
package com.rs.tool;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import java.util.ArrayList;

public class RSToolHelper {
	/**
	 * Set only by saveContext and read by both the static and the instance methods.
	 */
	private static Context mContext = null;
	private static RSToolHelper Inst = null;
	
	/**
	 * Filled by addActivity and emptied by removeActivity; the finishing and restart methods walk
	 * it.
	 */
	ArrayList<Activity> activityList = new ArrayList<Activity>();
	
	/**
	 * Created lazily on first call, with no locking.
	 */
	public static RSToolHelper getInstance(){
		if( Inst == null)
			Inst = new RSToolHelper();
		return Inst;
	}
	
	/**
	 * Resolves a string resource by name in the saved context's own package; getIdentifier returns
	 * 0 for an unknown name, which leaves the result "".
	 */
	public static String getResourceString(String name){
		String value = "";
		if(mContext == null){
			return value;
		}
		
		Resources res = mContext.getResources();
		int id = res.getIdentifier(name, "string", mContext.getPackageName());
		if(id > 0){
			value = res.getString(id);
		}
		
		return value;
	}
	
	public static void restartApplication() {
		System.out.println(" ------------------------------------------ restartApp ");
		RSToolHelper.getInstance().restartApp();
	}
	
	public static void saveContext(Context context){
		mContext = context;
	}
	
	public void addActivity(Activity activity){
		activityList.add(activity);
	}
	
	
	public void finishAllActivity(){
		for(Activity activity : activityList){
			if(activity != null){
				activity.finish();
			}
		}
	}
	
	/**
	 * After each non-null registered activity is finished, the process kills itself, so nothing
	 * after this call runs.
	 */
	public void finishProgram(){
        for (Activity activity : activityList) {
        	if(activity != null){
        		activity.finish();
        	}
        }
        android.os.Process.killProcess(android.os.Process.myPid());  
    }
	
	public Context getContext(){
		return mContext;
	}
	
	public void removeActivity(Activity activity){
		activityList.remove(activity);
	}
	
	/**
	 * The pending alarm is held by AlarmManager and fires after this process is gone, which is
	 * what starts the app again.
	 */
	public void restartApp(){
		if(RSToolHelper.getInstance() != null){
			for(Activity activity : activityList){
			    activity.finish();
			}
			activityList.clear();
			
			Intent intent = RSToolHelper.getInstance().getContext().getPackageManager()
					.getLaunchIntentForPackage(RSToolHelper.getInstance().getContext().getPackageName());
	        PendingIntent restartIntent = PendingIntent.getActivity(RSToolHelper.getInstance().getContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);  
            AlarmManager mgr = (AlarmManager) RSToolHelper.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);    
            mgr.set(AlarmManager.RTC,   System.currentTimeMillis() + 100, restartIntent); // 重启应用     
            
            finishProgram();    
		}
	}
	
}
