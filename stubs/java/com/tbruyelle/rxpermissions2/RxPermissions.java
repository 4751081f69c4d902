// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2.RxPermissions), which no registry
// serves any more. A small working replacement on the real RxJava 2, with only the members the app
// calls: it asks Android for real, ContextCompat.checkSelfPermission for what is granted and, for
// the rest, ActivityCompat.requestPermissions through a headless support fragment whose
// onRequestPermissionsResult emits the answers.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

/**
 * Only isGranted and requestEach exist here; the library's request, ensure, ensureEach and
 * shouldShowRequestPermissionRationale are absent from this stub.
 */
public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final RxPermissionsFragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        RxPermissionsFragment existing = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (existing == null) {
            existing = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(existing, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        fragment = existing;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits one Permission per name, in the given order; the request is made on subscription.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no permission names this gives an Observable that just completes, whereas the
        // library throws IllegalArgumentException for an empty request.
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Observable<Permission>> results = new ArrayList<>();
                List<String> unrequested = new ArrayList<>();
                for (String permission : permissions) {
                    if (isGranted(permission)) {
                        results.add(Observable.just(new Permission(permission, true, false)));
                        continue;
                    }
                    PublishSubject<Permission> subject = fragment.subjects.get(permission);
                    if (subject == null) {
                        unrequested.add(permission);
                        subject = PublishSubject.create();
                        fragment.subjects.put(permission, subject);
                    }
                    results.add(subject);
                }
                if (!unrequested.isEmpty()) {
                    fragment.requestPermissions(unrequested.toArray(new String[0]), RxPermissionsFragment.PERMISSIONS_REQUEST_CODE);
                }
                return Observable.concat(results);
            }
        });
    }
}
