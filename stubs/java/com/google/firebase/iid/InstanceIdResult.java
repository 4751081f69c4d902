// Stand-in for Firebase Instance ID (com.google.firebase.iid.InstanceIdResult), part of the Firebase
// replacement (the real one needs Google's servers and the Play services app on a device).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
