// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): the real token
// comes from Google's servers through the Play services app on a device. This replacement makes a
// random token once per install, when getInstanceId is first asked, and keeps it in the app's
// SharedPreferences; getToken answers the kept token, or null before one was made (as the real one
// does until its token is ready). Only the members the app uses.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    // The real one takes its context from the default FirebaseApp, started by a manifest provider;
    // here it is the running application.
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(ActivityThread.currentApplication());
        }
        return instance;
    }

    /**
     * This never makes a token, while the real getToken also starts fetching one when none is
     * ready.
     */
    public String getToken() {
        return preferences().getString(KEY_TOKEN, null);
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token;
        synchronized (this) {
            String kept = getToken();
            if (kept == null) {
                // "<instance id>:<random part>", base64url like the real tokens.
                kept = randomBase64(8) + ":" + randomBase64(96);
                // The token is made and committed on the calling thread, with no NEW_TOKEN intent
                // sent to the messaging service, unlike the real background generation.
                preferences().edit().putString(KEY_TOKEN, kept).commit();
            }
            token = kept;
        }
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String randomBase64(int bytes) {
        byte[] random = new byte[bytes];
        new SecureRandom().nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
