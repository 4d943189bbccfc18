/*
 * Dialog that shows a message over the loading layout in its own window style. The message view is
 * looked up once; setting text or a string resource fills it and also makes it visible.
 */
package com.velrotix.h5.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.R;

public class TipDialog extends Dialog {
	private TextView messageView;

	public TipDialog(Context context) {
		super(context, R.style.WinDialog);
		setContentView(R.layout.ui_dialog_loading);
		// Null if the layout has no view with this id, in which case both setters do nothing.
		messageView = (TextView) findViewById(android.R.id.message);
	}

	public void setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
	}

	public void setMessageRes(int messageRes) {
		if (messageView != null) {
			messageView.setText(messageRes);
			messageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch-down events are reported as unhandled without reaching Dialog's own handling; all
		// other actions go to the default.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		return false;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void show() {
		super.show();
	}

	
}
