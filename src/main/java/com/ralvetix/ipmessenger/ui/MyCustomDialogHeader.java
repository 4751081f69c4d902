/*
 * Dialog title view with fixed padding, centered 20sp text and action-bar colors, which remembers
 * its last text and reports only that text to accessibility services.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.accessibility.AccessibilityEvent;

import com.att.businessmessaging.R;

public class MyCustomDialogHeader extends AppCompatTextView {

	/**
	 * Holds the text most recently given to setText, read when accessibility events are built.
	 */
	CharSequence text ="";
	Context context;
	public MyCustomDialogHeader(Context context) {
		super(context);
		this.context = context;
		setPadding(40, 40, 40, 40);
		setGravity(Gravity.CENTER);
		setTextSize(20);
		setBackgroundColor(this.context.getResources().getColor(R.color.action_bar_background));
		setTextColor(this.context.getResources().getColor(R.color.text_title_action_bar));
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		this.text= text;
		super.setText(text, type);
	}
	/**
	 * Puts the stored title into the event's before-text and content description, empties its text
	 * list and returns true.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(
			AccessibilityEvent event) {
		event.setBeforeText(text);
		event.setContentDescription(text);
		event.getText().clear();
		return true;
	}
	
}
