/*
 * Shows messages through one shared Toast with a custom layout. The Toast is built from the
 * application context on the first call and reused later by changing its text view.
 */
package com.lorsadex.mobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
	protected static Toast toast;
	private static String lastMessage;
	private static long currentTime = 0; 
	private static long lastShowTime = 0;
	private static View toastView;
	public static void showToast(Context context,String text){
		if (context == null){
			return;
		}
		
		if(toast == null){
			toast = new Toast(context.getApplicationContext());
			toastView = LayoutInflater.from(context.getApplicationContext()).inflate(ResUtil.getLayoutId(context.getApplicationContext(),"chitu_layout_toast"), null);
			TextView toastTip = toastView.findViewById(ResUtil.getId(context.getApplicationContext(),"chitu_toast_tip"));
			toastTip.setText(text);
			toast.setView(toastView);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
			lastShowTime = System.currentTimeMillis();
		}else{
					
			currentTime = System.currentTimeMillis();
			// A repeated message is shown again only if the clock has moved past lastShowTime. A
			// different message replaces the text and becomes lastMessage. The first call never
			// sets lastMessage, so repeating the first text takes the new-message branch.
			if(text.equals(lastMessage)){
				if(currentTime - lastShowTime > 0){
					toast.show();
				}
			}else{
				lastMessage = text;
				TextView toastTip = toastView.findViewById(ResUtil.getId(context,"chitu_toast_tip"));
				toastTip.setText(text);
				toast.show();
			}
		}
		// Runs after both branches. On the very first call currentTime is still 0, so lastShowTime
		// ends at 0 and the next repeat passes the time check.
		lastShowTime = currentTime;
		
	}
	public static void showToastById(Context context,int id){
		String text = context.getString(id);
		showToast(context,text);
	}
}
