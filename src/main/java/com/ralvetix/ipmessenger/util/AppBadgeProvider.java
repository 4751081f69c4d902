/*
 * Keeps the launcher badge count for unread messages in default shared preferences and pushes new
 * values through the static BadgeManager. setBadgeCount only raises or repeats the stored count,
 * while decrementBadgeCount lowers it and clamps at zero. Both call applyBadgeCount and write the
 * new value back only when it returns true, so the stored count tracks the last value handed to a
 * badge manager.
 */
package com.ralvetix.ipmessenger.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.att.businessmessaging.R;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.util.badge.BadgeManager;

public class AppBadgeProvider {

	/**
	 * Shared by all calls; applyBadgeCount treats a non-null value as support and uses it
	 * directly.
	 */
	static BadgeManager badgeManager = null;

	public static boolean setBadgeCount(Context context, int i_Value) {

		int oldCounter = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.pref_unread_messages_badge_count), 0);
		// Counts only go up here: with 5 stored, a request for 3 is refused and returns false,
		// while a request for 5 is applied again.
		if (oldCounter > i_Value) {
			Log.i("AppBadgeProvider", "Try to set lower than existing count!!! Current=" + oldCounter + ", newCount=" + i_Value);
			return false;
		}

		boolean ret = applyBadgeCount(context, i_Value);
		if (ret) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(context.getString(R.string.pref_unread_messages_badge_count), i_Value).apply();
		}
	
		return ret;

	}

	public static boolean decrementBadgeCount(Context context, int i_Value) {
		int newCounter = 0;
		int oldCounter = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.pref_unread_messages_badge_count), 0);
		// Clamps at zero: a stored 5 minus 2 gives 3, minus 7 gives 0, and a stored 0 stays 0
		// without logging.
		if (oldCounter > 0) {
			if (oldCounter > i_Value) {
				newCounter = oldCounter - i_Value;
			}

			Log.i("AppBadgeProvider", "Set applicationIconBadgeNumber from " + oldCounter + " to " + newCounter);

		}
		boolean ret = applyBadgeCount(context, newCounter);

		if (ret) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(context.getString(R.string.pref_unread_messages_badge_count), newCounter).apply();
		}

		return ret;
	}

	private static boolean applyBadgeCount(final Context context, final int count) {
		boolean supported = false;
		ComponentName componentName = getLaunchComponent(context);

		if (badgeManager == null) {
			// check whether a default badge manager is available

			if (!isBadgeSupported(context)) {
				JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "AppBadgeProvider::No default badger available");
			} else {
				supported = true;
			}
		} else {
			supported = true;
		}

		if (supported) {
			badgeManager.applyCount(context, componentName, count);
		} else {
			JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "AppBadgeProvider::Unable to set badge count - NOT ENABLED or NOT IMPLEMENTED YET!!!!");

		}
		// Returns true only when badgeManager is non-null, because isBadgeSupported reports false.
		// The component passed on is null when getLaunchComponent found no launch intent.
		return supported;

	}

	/**
	 * Returns the package of the default home launcher, or an empty string if none is set
	 * @param context
	 * @return
	 */
	private static String getDefaultLauncherPackage(Context context) {
		final Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.addCategory(Intent.CATEGORY_HOME);

		final PackageManager pm = context.getPackageManager();
		final ResolveInfo info = pm.resolveActivity(launcherIntent, PackageManager.MATCH_DEFAULT_ONLY);
		// A null result, or a resolved class name containing "resolver" (the system chooser),
		// counts as no default launcher.
		if (info == null || info.activityInfo.name.toLowerCase().contains("resolver")) {
			return "";
		}
		else {
			return info.activityInfo.packageName;
		}
	}

	private static ComponentName getLaunchComponent(final Context context) {
		final PackageManager pm = context.getPackageManager();

		Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());

		if (launchIntent == null) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Unable to find launch intent for package " + context.getPackageName());
			return null;
		}

		ComponentName launchComponent = launchIntent.getComponent();
		return launchComponent;
	}

	private static boolean isBadgeSupported(Context context) {
		getDefaultLauncherPackage(context);
		return false;
	}

}
