/*
 * Looks up a color resource as an ARGB int, choosing the theme-aware or the legacy getColor call
 * by API level and returning the caller's default if the resource is missing.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;
import android.content.res.Resources;

import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;

public class ColorResolver
{
    public static int getResourceColor(Context ctx, int colorResId, int def)
    {
        int ret = def;
        
        try
        {
            // API 23 and up take a Theme argument; passing null applies no theme to the color.
            if (android.os.Build.VERSION.SDK_INT > 22)
            {
                ret = ctx.getResources().getColor(colorResId, null);
            }
            else
            {
                ret = ctx.getResources().getColor(colorResId);
            }
        }
        catch (Resources.NotFoundException ex)
        {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "ColorUtil::getResourceColor(): " + ex.toString());
        }
        
        return ret;
    }
}
