/*
 * Stand-in for Google Play services (not served here): a request whose answer is awaited on the
 * calling thread, or handed to a callback on the main looper, as Play services does.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    /** The request's work, done on the thread that asks for the answer. */
    public interface Work<R> {
        R run();
    }

    private final Work<R> work;

    public PendingResult(Work<R> work) {
        this.work = work;
    }

    public R await() {
        return work.run();
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        final R result = work.run();
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
