/*
 * Sets the unread count on a component's launcher icon; implementations do the platform work.
 */
package com.ralvetix.ipmessenger.util.badge;

import android.content.ComponentName;
import android.content.Context;

/**
 * Puts an unread count on the launcher icon of the given component.
 */
public interface BadgeManager {
    void applyCount(Context context, ComponentName componentName, int badgeCount);
}
