/*
 * Mutable public-field holder pairing an icon and a title with the intent to launch.
 */
package com.ralvetix.ipmessenger.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class MenuEntry {
    public Drawable icon;
    public CharSequence title;
    public Intent intent;
}
