/*
 * Native entry points behind JSIPManager. Each instance call takes the manager's address followed
 * by its wrapper, and any message, conversation or proxy argument follows the same
 * address-then-wrapper pattern. Every method is static, so the class holds no state. Results are
 * int status codes or boolean answers, and the only release entry takes a bare address.
 */
package com.ralvetix.core;

public class JSIPManagerModuleJNI {
	public final static native int JSIPManager_registerAccount(long jarg1,
			JSIPManager jarg1_, int jarg2);

	public final static native int JSIPManager_unregister(long jarg1,
			JSIPManager jarg1_);

	public final static native int JSIPManager_disconnect(long jarg1,
			JSIPManager jarg1_);

	/**
	 * The address of each object comes just before its wrapper: message first, then conversation.
	 */
	public final static native int JSIPManager_sendNewMessage(long jarg1,
			JSIPManager jarg1_, long jarg2, JMessage jarg2_, long jarg3,
			JConversation jarg3_);

	public final static native int JSIPManager_sendIsComposing(long jarg1,
			JSIPManager jarg1_, long jarg2, JConversation jarg2_,
			boolean jarg3);

	public final static native int JSIPManager_sendDeliveryReport(long jarg1,
			JSIPManager jarg1_, long jarg2, JMessage jarg2_);

	public final static native int JSIPManager_sendReadReport(long jarg1,
			JSIPManager jarg1_, long jarg2, JMessage jarg2_);

	public final static native int JSIPManager_sendSetStatus(long jarg1,
			JSIPManager jarg1_, int jarg2, String jarg3);

	public final static native int JSIPManager_sendLocation(long jarg1,
			JSIPManager jarg1_, double jarg2, double jarg3, int jarg4);

	public final static native int JSIPManager_sendSubscribeForUser(long jarg1,
			JSIPManager jarg1_, String jarg2, boolean jarg3);

	public final static native int JSIPManager_sendPing(long jarg1,
			JSIPManager jarg1_, int jarg2);

	public final static native boolean JSIPManager_isLogged(long jarg1,
			JSIPManager jarg1_);

	public final static native boolean JSIPManager_isSuspended(long jarg1,
			JSIPManager jarg1_);

	public final static native int JSIPManager_suspend(long jarg1,
			JSIPManager jarg1_);

	public final static native int JSIPManager_resume(long jarg1,
			JSIPManager jarg1_);

	public final static native int JSIPManager_reRegister(long jarg1,
			JSIPManager jarg1_);

	public final static native void JSIPManager_onEvent(long jarg1,
			JSIPManager jarg1_, int jarg2);

	public final static native void JSIPManager_setEventsProxy(long jarg1,
			JSIPManager jarg1_, long jarg2, JEventsProxy jarg2_);

	/**
	 * Takes only the address, with no wrapper, and is reached from JSIPManager.delete only while
	 * that wrapper still owns the object.
	 */
	public final static native void delete_JSIPManager(long jarg1);
}
