/*
 * Wraps a Handler bound to the given Looper so runnables can be posted to that looper's thread.
 * Every access is synchronized on the instance, and each post returns false while no handler is
 * set.
 */
package com.ralvetix.ipmessenger.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerPoster {

	private Handler handler;

	public HandlerPoster(Looper looper) {
		synchronized(this) {
			handler = new Handler(looper);
		}
	}

	public final boolean post(Runnable r) {
		synchronized (this) {
			return handler != null ? handler.post(r) : false;
		}
	}

	public final boolean postDelayed(Runnable r, long delayMillis) {
		synchronized (this) {
			return handler != null ? handler.postDelayed(r, delayMillis) : false;
		}
	}

	public final boolean postAtFrontOfQueue(Runnable r) {
		synchronized (this) {
			return handler != null ? handler.postAtFrontOfQueue(r) : false;
		}
	}

	public final void removeAllMessages() {
		synchronized (this) {
			if( handler != null) {
				// First removes messages whose what is 0; passing null then removes every callback
				// and message left in the queue.
				handler.removeMessages(0);
				handler.removeCallbacksAndMessages(null);
			}
		}
	}
}
