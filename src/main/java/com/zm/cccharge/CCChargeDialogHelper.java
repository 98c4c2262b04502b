/*
 * Shows one payment confirmation dialog whose layout, buttons and tip view are looked up by
 * resource name at runtime. showDialog stores the context, listeners and tip in static fields,
 * then creates an OwnerAlertDialog on the UI thread. That dialog's onCreate reads those fields to
 * set the layout and wire the buttons and text. dismissDialog closes the dialog and clears it, so
 * only one is held at a time.
 */
package com.zm.cccharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CCChargeDialogHelper{
	private static AlertDialog mDialog = null;
	private static View.OnClickListener mOKListener=null;
	private static View.OnClickListener mCancelListener=null;
	private static Context mActivityCtx = null;
	private static String mConfirmTip="";
	
	public static class  OwnerAlertDialog extends AlertDialog{
		public OwnerAlertDialog(Context context, int theme) {
			// The int argument is not passed on, so the default dialog theme is used.
			super(context);
		}
		protected void onCreate(Bundle savedInstanceState) {			
			super.onCreate(savedInstanceState);
			// layout
			int nResourceID = getResourceID(mActivityCtx, "aee_paydialog", "layout");				
			// getIdentifier returns 0 for an unknown name and getResourceID returns -1 without a
			// context; the >0 test skips both cases.
			if(nResourceID > 0){
				setContentView(nResourceID);
			}
			
			// buttons
			nResourceID = getResourceID(mActivityCtx, "aee_paydialog_btn_on", "id");
			if(nResourceID > 0){				
				// mDialog is this dialog here, because showDialog assigns it before show()
				// triggers onCreate.
				Button btn = (Button)mDialog.findViewById(nResourceID);
				if(btn != null && mOKListener != null){
					btn.setOnClickListener(mOKListener);
				}
			}
			nResourceID = getResourceID(mActivityCtx, "aee_paydialog_btn_cancel", "id");
			if(nResourceID > 0){				
				Button btn = (Button)mDialog.findViewById(nResourceID);
				if(btn != null && mCancelListener != null){
					btn.setOnClickListener(mCancelListener);
				}
			}
			
			nResourceID = getResourceID(mActivityCtx, "aee_paydialog_tip", "id");
			if(nResourceID > 0){				
				TextView text = (TextView)mDialog.findViewById(nResourceID);
				if(text != null && !TextUtils.isEmpty(mConfirmTip)){
					text.setText(mConfirmTip);
				}
			}
			
		}
	}
	
	
	public static void dismissDialog(){
		if(mDialog != null){
			mDialog.dismiss();
		}
		mDialog = null;
	}
	
	private static int getResourceID(Context ctx, String name, String defType){
		Resources res = null;
		int nResourceID = -1;
		if(ctx != null){
			res = ctx.getResources();
			if(res != null){
				nResourceID = res.getIdentifier(name, defType, ctx.getPackageName());
			}			
		}
		return nResourceID;
	}
	
	public static void showDialog(Context ctx, View.OnClickListener okListener, View.OnClickListener cancelListener, String confirmTip){
		// The old dialog is closed at once, but mDialog is only replaced later when the UI-thread
		// runnable runs.
		if(mDialog != null){
			mDialog.dismiss();
		}
		mActivityCtx = ctx;
		mOKListener = okListener;
		mCancelListener = cancelListener;
		mConfirmTip = confirmTip;
		
		if(mActivityCtx != null){
			((Activity)mActivityCtx).runOnUiThread(new Runnable() {			
				@Override
				public void run() {				
					int resourceID = getResourceID(mActivityCtx, "aee_paydialog", "layout");
					mDialog = new OwnerAlertDialog(mActivityCtx, resourceID);
					
					mDialog.setCancelable(false);
					
					mDialog.show();
				}
			});
		}
	
	}
}
