// Stand-in for Google Play services tasks (com.google.android.gms.tasks.Task), part of the Play
// services/Firebase replacement: a result that is handed to listeners on the main thread.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);
}
