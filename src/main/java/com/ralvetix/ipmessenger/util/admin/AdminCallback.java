/*
 * Declares a single callback that receives a Context, a ComponentName and an int enabled value.
 */
package com.ralvetix.ipmessenger.util.admin;

import android.content.ComponentName;
import android.content.Context;

public interface AdminCallback {

	public void onComponentChanged(Context context, ComponentName component, int enabled);
	
}
