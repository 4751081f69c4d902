/*
 * A ListView with the same draw guard as CustomListView. Its layout guard catches only
 * IndexOutOfBoundsException and logs without convId. Here convId is just stored and returned.
 */
package com.ralvetix.ipmessenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;

public class CustomListViewConv extends ListView {
	private String convId;

	public CustomListViewConv(Context context) {
		super(context);
	}

	public CustomListViewConv(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListViewConv(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
		}
	}

	@Override
	protected void layoutChildren() {
		try {
			// Other exception types from layout still propagate.
			super.layoutChildren();
		} catch (IndexOutOfBoundsException e) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Layout children crashed " + this.getClass().getName());
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
		}
	}

	public String getConvId() {
		return convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}
}
