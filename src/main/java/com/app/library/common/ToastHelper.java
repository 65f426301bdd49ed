/*
 * Shows short, centered toasts with a custom layout inflated from the given Activity; setLayout
 * should run before show so the toast has a view and its message text view is looked up.
 */
package com.app.library.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.library.R;

public class ToastHelper {

	protected Activity activity;
	protected View toastView;
	protected TextView messageView;
	protected Toast toast = null;
	
	public ToastHelper(Activity activity) {
		this.activity = activity;
	}
	
	public ToastHelper setLayout(int layoutId) {
		toastView = activity.getLayoutInflater().inflate(layoutId, null);
		// Only a layout containing toast_message_text_view gets its text set; otherwise
		// messageView stays null and show leaves the layout's text as is.
		messageView = (TextView)toastView.findViewById(R.id.toast_message_text_view);
		return this;
	}
	
	public void show(String text) {
		if (messageView != null) {
			messageView.setText(text);
		}
		// Each call builds a new Toast and overwrites the field with it.
		toast = new Toast(activity);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void showResource(int resId) {
		show(activity.getString(resId));
	}
}
