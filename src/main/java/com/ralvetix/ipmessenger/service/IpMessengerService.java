/*
 * Bound service that loads the native libraries behind the core engine. On each bind it creates
 * the JFacade instance from the log directory and the app's data directory. It then broadcasts
 * that it is bound, only to receivers holding the app's permission. The LocalBinder it returns
 * declares no members.
 */
package com.ralvetix.ipmessenger.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.util.MediaFileUtils;

public class IpMessengerService extends Service
{
    public static final String ACTION_BINDED = "com.ralvetix.ipmessenger.broadcast.action.BINDED";

    public static final String ACTION_STARTED = "com.ralvetix.ipmessenger.broadcast.action.STARTED";

    public static final String ACTION_STOP = "com.ralvetix.ipmessenger.broadcast.action.STOP";

    public static final String ACTION_TO_SERVICE = "com.ralvetix.ipmessenger.broadcast.action.TO_SERVICE";

    private final IBinder _binder = new LocalBinder();

    private JFacade _jFacade = null;

    static {
        // All six loads share one try, so a failure logs the error and skips every library listed
        // after the one that failed.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("crypto");
            System.loadLibrary("ssl");
            System.loadLibrary("sqlcipher");
            System.loadLibrary("ext2_uuid");
            System.loadLibrary("AppModel");
        } catch (UnsatisfiedLinkError e) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        PackageManager manager = this.getPackageManager();

        String packageName = this.getPackageName();

        // The data directory replaces the package name when the lookup succeeds; if the package is
        // not found, the plain package name is passed on.
        try {
            PackageInfo i = manager.getPackageInfo(packageName, 0);
            packageName = i.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException ex) { /* leave packageName as is */ }

        String logPath = MediaFileUtils.getBusinessMsgrDir();

        // A missing business messenger directory becomes an empty log path rather than null.
        if (logPath == null) {
            logPath = "";
        }

        // createInstance runs on every bind, and the result is kept in _jFacade.
        _jFacade = JFacade.createInstance(logPath, "ATT".toLowerCase(), packageName, "1".toLowerCase());

        Intent boundIntent = new Intent(ACTION_BINDED);
        this.sendBroadcast(boundIntent, "com.ralvetix.ipmessenger.IPMS_PERMISSION");

        return _binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public class LocalBinder extends Binder
    {
    }
}
