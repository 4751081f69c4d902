// Stand-in for Google Play services tasks (com.google.android.gms.tasks.Tasks), part of the Play
// services/Firebase replacement: forResult makes a finished Task, whose listeners are called on the
// main thread as the real ones are.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(final TResult result) {
        return new Task<TResult>() {
            @Override
            public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                    }
                });
                return this;
            }
        };
    }
}
