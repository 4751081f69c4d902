/*
 * Wraps a conversation object that lives in native memory behind a long handle, and forwards each
 * accessor and mutator to a static native method in JConversationModuleJNI, passing the handle
 * together with the wrapper itself. Native objects returned this way arrive as raw handles and are
 * wrapped in JRecipient, JMessage or vector wrappers; a zero handle becomes null, except in
 * getUnreadMessages. Ownership of the native memory is tracked by swigCMemOwn: delete, called
 * directly or from finalize, frees it at most once and then zeroes the handle. The nested enums
 * map Java constants to integer codes fetched from the native side, converting in both directions
 * through swigValue and swigToEnum.
 */
package com.ralvetix.core;

public class JConversation {

	/**
	 * Address of the native conversation; 0 means there is no object, either because the wrapper
	 * was built with 0 or because delete has released it.
	 */
	private transient long swigCPtr;
	/**
	 * True when this wrapper is responsible for freeing the native object; delete clears it before
	 * freeing, so a later call cannot free the object again.
	 */
	protected transient boolean swigCMemOwn;

	/**
	 * Adopts an existing native handle without checking it; pass cMemoryOwn true only when no
	 * other wrapper owns the same object, since two owning wrappers would each call
	 * delete_JConversation on it.
	 */
	protected JConversation(long cPtr, boolean cMemoryOwn)
	{
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(JConversation obj)
	{
		// Null maps to handle 0, so for example equals(null) sends handle 0 to native code instead
		// of throwing.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		// Runs on the finalizer thread at an unspecified time, so freeing here is only a fallback;
		// calling delete directly releases the native memory at a known point.
		delete();
	}

	/**
	 * Synchronized so that an explicit call and the finalizer cannot both pass the checks and free
	 * the object twice. A non-owning wrapper only forgets its handle, an owning one frees the
	 * native object first, and once the handle is 0 further calls do nothing.
	 */
	public synchronized void delete()
	{
		if (swigCPtr != 0)
		{
			if (swigCMemOwn)
			{
				swigCMemOwn = false;
				JConversationModuleJNI.delete_JConversation(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public String getId() {
		// Passing this beside the raw handle keeps the wrapper reachable for the length of the
		// native call, so the finalizer cannot free the object while the call is still using it;
		// every forwarding method below follows the same pattern.
		return JConversationModuleJNI.JConversation_getId(swigCPtr, this);
	}

	public String getSubject() {
		return JConversationModuleJNI.JConversation_getSubject(swigCPtr, this);
	}

	public String getOriginSubject() {
		return JConversationModuleJNI.JConversation_getOriginSubject(swigCPtr, this);
	}

	public long getParticipantsCount() {
		return JConversationModuleJNI.JConversation_getParticipantsCount(swigCPtr, this);
	}

	public JRecipient getParticipantAt(long index) {
		// The recipient is wrapped as owning, so its own delete or finalizer frees that native
		// object; a 0 handle yields null rather than a wrapper around nothing.
		long cPtr = JConversationModuleJNI.JConversation_getParticipantAt(swigCPtr, this, index);
		return (cPtr == 0) ? null : new JRecipient(cPtr, true);
	}

	public VecRecipientPtrT getParticipants() {
		// The returned vector wrapper owns its native memory, the same as the single-participant
		// getter.
		long cPtr = JConversationModuleJNI.JConversation_getParticipants(swigCPtr, this);
		return (cPtr == 0) ? null : new VecRecipientPtrT(cPtr, true);
	}

	public int getLastModified() {
		return JConversationModuleJNI.JConversation_getLastModified(swigCPtr, this);
	}

	public int getCreationTime() {
		return JConversationModuleJNI.JConversation_getCreationTime(swigCPtr, this);
	}

	public boolean isModerator() {
		return JConversationModuleJNI.JConversation_isModerator(swigCPtr, this);
	}

	public Kind getKind() {
		// Converts the native integer code back to a constant; a code that matches no constant
		// makes swigToEnum throw IllegalArgumentException.
		return Kind.swigToEnum(JConversationModuleJNI.JConversation_getKind(swigCPtr, this));
	}

	public State getState() {
		return State.swigToEnum(JConversationModuleJNI.JConversation_getState(swigCPtr, this));
	}

	public void setState(JConversation.State value) {
		// value must not be null: swigValue() is called on it before the native call, so null
		// throws NullPointerException here.
		JConversationModuleJNI.JConversation_setState(swigCPtr, this, value.swigValue());
	}

	public void setMuted(boolean muted) {
		JConversationModuleJNI.JConversation_setMuted(swigCPtr, this, muted);
	}

	public boolean isSecure() {
		return JConversationModuleJNI.JConversation_isSecure(swigCPtr, this);
	}

	public String getRecipientsText() {
		return JConversationModuleJNI.JConversation_getRecipientsText(swigCPtr, this);
	}

	public String getRecentMessageText() {
		return JConversationModuleJNI.JConversation_getRecentMessageText(swigCPtr, this);
	}

	public long getMessagesCount() {
		return JConversationModuleJNI.JConversation_getMessagesCount(swigCPtr, this);
	}

	public boolean hasRealMessages() {
		return JConversationModuleJNI.JConversation_hasRealMessages(swigCPtr, this);
	}

	public JMessage getMessageAt(long index) {
		long cPtr = JConversationModuleJNI.JConversation_getMessageAt(swigCPtr, this, index);
		return (cPtr == 0) ? null : new JMessage(cPtr, true);
	}

	public void addMessage(JMessage msg) {
		// The message travels both as a handle and as an object; a null msg sends handle 0.
		JConversationModuleJNI.JConversation_addMessage(swigCPtr, this, JMessage.getCPtr(msg), msg);
	}

	public void removeAllMessages() {
		JConversationModuleJNI.JConversation_removeAllMessages(swigCPtr, this);
	}

	public void removeMessage(String msgId) {
		JConversationModuleJNI.JConversation_removeMessage(swigCPtr, this, msgId);
	}

	public JMessage getMessageWithImdnId(String msgImdnId) {
		long cPtr = JConversationModuleJNI.JConversation_getMessageWithImdnId(swigCPtr, this, msgImdnId);
		return (cPtr == 0) ? null : new JMessage(cPtr, true);
	}

	public JMessage getMessageWithId(String msgId) {
		long cPtr = JConversationModuleJNI.JConversation_getMessageWithId(swigCPtr, this, msgId);
		return (cPtr == 0) ? null : new JMessage(cPtr, true);
	}

	public String getOriginator() {
		return JConversationModuleJNI.JConversation_getOriginator(swigCPtr, this);
	}

	public long getUnreadMessagesCount() {
		return JConversationModuleJNI.JConversation_getUnreadMessagesCount(swigCPtr, this);
	}

	public boolean hasUnreadMessages() {
		return JConversationModuleJNI.JConversation_hasUnreadMessages(swigCPtr, this);
	}

	public VecMessagePtrT getUnreadMessages() {
		// Unlike the other object getters, this wraps the result as non-owning and without a null
		// check, so a 0 handle still gives a non-null wrapper, and deleting that wrapper never
		// frees the native vector.
		return new VecMessagePtrT(JConversationModuleJNI.JConversation_getUnreadMessages(swigCPtr, this), false);
	}

	public String getGroupSharedId() {
		return JConversationModuleJNI.JConversation_getGroupSharedId(swigCPtr, this);
	}

	public String getGroupId() {
		return JConversationModuleJNI.JConversation_getGroupId(swigCPtr, this);
	}

	public boolean addParticipant(JRecipient recipient) {
		// JRecipient.getCPtr supplies the handle, so a null recipient is sent as 0; the boolean
		// result comes straight from native code.
		return JConversationModuleJNI.JConversation_addParticipant(swigCPtr, this, JRecipient.getCPtr(recipient), recipient);
	}

	public boolean removeParticipant(JRecipient recipient) {
		return JConversationModuleJNI.JConversation_removeParticipant(swigCPtr, this, JRecipient.getCPtr(recipient), recipient);
	}

	public boolean removeAllParticipants() {
		return JConversationModuleJNI.JConversation_removeAllParticipants(swigCPtr, this);
	}

	public void beginUpdateParticipants() {
		JConversationModuleJNI.JConversation_beginUpdateParticipants(swigCPtr, this);
	}

	public void endUpdateParticipants() {
		JConversationModuleJNI.JConversation_endUpdateParticipants(swigCPtr, this);
	}

	public long getDeliveredMsgCount() {
		return JConversationModuleJNI.JConversation_getDeliveredMsgCount(swigCPtr, this);
	}

	public long getUndeliveredMsgCount() {
		return JConversationModuleJNI.JConversation_getUndeliveredMsgCount(swigCPtr, this);
	}

	public long getTotalMsgcount() {
		return JConversationModuleJNI.JConversation_getTotalMsgcount(swigCPtr, this);
	}

	public long getUnreadMsgCount() {
		return JConversationModuleJNI.JConversation_getUnreadMsgCount(swigCPtr, this);
	}

	public void clearUnreadMsgCount() {
		JConversationModuleJNI.JConversation_clearUnreadMsgCount(swigCPtr, this);
	}

	public long incrementUnreadMsg(long count) {
		return JConversationModuleJNI.JConversation_incrementUnreadMsg(swigCPtr, this, count);
	}

	public boolean isMuted() {
		return JConversationModuleJNI.JConversation_isMuted(swigCPtr, this);
	}

	public boolean isScheduled() {
		return JConversationModuleJNI.JConversation_isScheduled(swigCPtr, this);
	}

	/**
	 * This overloads rather than overrides Object.equals(Object), so collections and callers
	 * holding an Object-typed reference still compare wrappers by identity; only a call with a
	 * JConversation-typed argument reaches the native comparison.
	 */
	public boolean equals(JConversation conv) {
		return JConversationModuleJNI.JConversation_equals(swigCPtr, this, JConversation.getCPtr(conv), conv);
	}

	public void setScheduledDate(int newSchedDate) {
		JConversationModuleJNI.JConversation_setScheduledDate(swigCPtr, this, newSchedDate);
	}

	public void setMsgExpirationInterval(int newDuration) {
		JConversationModuleJNI.JConversation_setMsgExpirationInterval(swigCPtr, this, newDuration);
	}

	public void setMsgExpirationDate(int newMsgExpirationDate) {
		JConversationModuleJNI.JConversation_setMsgExpirationDate(swigCPtr, this, newMsgExpirationDate);
	}

	public void setDeleteOnRead(boolean val) {
		JConversationModuleJNI.JConversation_setDeleteOnRead(swigCPtr, this, val);
	}

	public int scheduledDate() {
		return JConversationModuleJNI.JConversation_scheduledDate(swigCPtr, this);
	}

	public int msgExpirationInterval() {
		return JConversationModuleJNI.JConversation_msgExpirationInterval(swigCPtr, this);
	}

	public int msgExpirationDate() {
		return JConversationModuleJNI.JConversation_msgExpirationDate(swigCPtr, this);
	}

	public boolean deleteOnRead() {
		return JConversationModuleJNI.JConversation_deleteOnRead(swigCPtr, this);
	}

	public JMessage.LastMessageType getLastMessageType() {
		// Conversion happens on JMessage.LastMessageType, so an unknown code throws there.
		return JMessage.LastMessageType.swigToEnum(JConversationModuleJNI.JConversation_getLastMessageType(swigCPtr, this));
	}

	public boolean isReplyAllowed() {
		return JConversationModuleJNI.JConversation_isReplyAllowed(swigCPtr, this);
	}

	public String getSmtpUserAddress() {
		return JConversationModuleJNI.JConversation_getSmtpUserAddress(swigCPtr, this);
	}

	public static JConversation newConversationForUpdate(String convId, String subject, VecRecipientPtrT participants, boolean isModerator, Kind kind, String sender, boolean deleteOnRead, int schedDate, boolean isReplyAllowed, int expirationInterval) {
		// kind is read through swigValue() and must not be null; a null participants vector is
		// sent as handle 0. The returned wrapper owns the new native conversation, and a 0 handle
		// gives null.
		long cPtr = JConversationModuleJNI.JConversation_newConversationForUpdate(convId, subject, VecRecipientPtrT.getCPtr(participants), participants, isModerator, kind.swigValue(), sender, deleteOnRead, schedDate, isReplyAllowed, expirationInterval);
		return (cPtr == 0) ? null : new JConversation(cPtr, true);
	}

	/**
	 * Each constant takes its integer from a native getter when the enum class initializes, so the
	 * codes follow the native side and need not match ordinal positions.
	 */
	public enum State {
		StateActive(JConversationModuleJNI.JConversation_StateActive_get()),
		StateMuted(JConversationModuleJNI.JConversation_StateMuted_get()),
		StateInactive(JConversationModuleJNI.JConversation_StateInactive_get()),
		StateDeleted(JConversationModuleJNI.JConversation_StateDeleted_get()),
		StatePending(JConversationModuleJNI.JConversation_StatePending_get()),
		StateProcessing(JConversationModuleJNI.JConversation_StateProcessing_get()),
		StateFailed(JConversationModuleJNI.JConversation_StateFailed_get());

		public final int swigValue() {
			return swigValue;
		}

		public static JConversation.State swigToEnum(int swigValue) {
			JConversation.State[] swigValues = JConversation.State.class.getEnumConstants();
			// Fast path when a code equals its constant's position: with codes 0, 1, 2 on three
			// constants, code 2 lands on index 2 at once; with codes 1, 2, 3, code 3 fails the
			// length check (3 is not below 3) and the loop below finds it.
			if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
				return swigValues[swigValue];
			// Linear scan for codes that are out of range or differ from their position.
			for (JConversation.State swigEnum : swigValues)
				if (swigEnum.swigValue == swigValue)
					return swigEnum;
			// Reached only when no constant carries this code.
			throw new IllegalArgumentException("No enum " + JConversation.State.class + " with value " + swigValue);
		}

		@SuppressWarnings("unused")
		private State() {
			// Takes the next free code and advances the counter, so a constant declared without a
			// value follows the one before it.
			this.swigValue = SwigNext.next++;
		}

		@SuppressWarnings("unused")
		private State(int swigValue) {
			this.swigValue = swigValue;
			// Moves the counter past an explicit code, so a later constant without a value would
			// get this code plus one.
			SwigNext.next = swigValue+1;
		}

		@SuppressWarnings("unused")
		private State(JConversation.State swigEnum) {
			// Reuses another constant's code, so both share it and swigToEnum returns whichever
			// comes first; the counter moves past it as with an explicit code.
			this.swigValue = swigEnum.swigValue;
			SwigNext.next = this.swigValue+1;
		}

		/**
		 * Integer code as the native side defines it; this, not ordinal(), is what crosses the
		 * native boundary.
		 */
		private final int swigValue;

		// Enum constructors cannot touch the enum's own static fields, so the counter lives here
		private static class SwigNext {
			private static int next = 0;
		}
	}

	/**
	 * Same code mapping as State, for the conversation's kind; swigToEnum and the counter behave
	 * exactly as they do there.
	 */
	public enum Kind {
		KindOneToOne(JConversationModuleJNI.JConversation_KindOneToOne_get()),
		KindBroadcast(JConversationModuleJNI.JConversation_KindBroadcast_get()),
		KindGroupChat(JConversationModuleJNI.JConversation_KindGroupChat_get());

		public final int swigValue() {
			return swigValue;
		}

		public static JConversation.Kind swigToEnum(int swigValue) {
			JConversation.Kind[] swigValues = JConversation.Kind.class.getEnumConstants();
			// Same position fast path and fallback scan as State.swigToEnum.
			if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
				return swigValues[swigValue];
			for (JConversation.Kind swigEnum : swigValues)
				if (swigEnum.swigValue == swigValue)
					return swigEnum;
			throw new IllegalArgumentException("No enum " + JConversation.Kind.class + " with value " + swigValue);
		}

		@SuppressWarnings("unused")
		private Kind() {
			this.swigValue = SwigNext.next++;
		}

		@SuppressWarnings("unused")
		private Kind(int swigValue) {
			this.swigValue = swigValue;
			SwigNext.next = swigValue+1;
		}

		@SuppressWarnings("unused")
		private Kind(JConversation.Kind swigEnum) {
			this.swigValue = swigEnum.swigValue;
			SwigNext.next = this.swigValue+1;
		}

		private final int swigValue;

		private static class SwigNext {
			private static int next = 0;
		}
	}

	/**
	 * Codes for conversation properties, fetched from native getters like the other enums; their
	 * numeric values are not fixed in Java, so compare by constant rather than by ordinal.
	 */
	public enum Properties {
		None(JConversationModuleJNI.JConversation_None_get()),
		ID(JConversationModuleJNI.JConversation_ID_get()),
		Subject(JConversationModuleJNI.JConversation_Subject_get()),
		LastModified(JConversationModuleJNI.JConversation_LastModified_get()),
		CreationDate(JConversationModuleJNI.JConversation_CreationDate_get()),
		GroupId(JConversationModuleJNI.JConversation_GroupId_get()),
		GroupShareId(JConversationModuleJNI.JConversation_GroupShareId_get()),
		IsModerator(JConversationModuleJNI.JConversation_IsModerator_get()),
		Sender(JConversationModuleJNI.JConversation_Sender_get()),
		ConvState(JConversationModuleJNI.JConversation_ConvState_get()),
		TotalMsgCount(JConversationModuleJNI.JConversation_TotalMsgCount_get()),
		Unread(JConversationModuleJNI.JConversation_Unread_get()),
		ConvKind(JConversationModuleJNI.JConversation_ConvKind_get()),
		EventSyncTime(JConversationModuleJNI.JConversation_EventSyncTime_get()),
		UnreadMsgCount(JConversationModuleJNI.JConversation_UnreadMsgCount_get()),
		Secure(JConversationModuleJNI.JConversation_Secure_get()),
		SchedDate(JConversationModuleJNI.JConversation_SchedDate_get()),
		ExpirationDate(JConversationModuleJNI.JConversation_ExpirationDate_get()),
		ExpirationInterval(JConversationModuleJNI.JConversation_ExpirationInterval_get()),
		DeleteOnRead(JConversationModuleJNI.JConversation_DeleteOnRead_get()),
		Scheduled(JConversationModuleJNI.JConversation_Scheduled_get()),
		Messages(JConversationModuleJNI.JConversation_Messages_get()),
		Participants(JConversationModuleJNI.JConversation_Participants_get()),
		AllEntities(JConversationModuleJNI.JConversation_AllEntities_get()),
		AllRelations(JConversationModuleJNI.JConversation_AllRelations_get()),
		AllProperties(JConversationModuleJNI.JConversation_AllProperties_get());

		public final int swigValue() {
			return swigValue;
		}

		public static JConversation.Properties swigToEnum(int swigValue) {
			JConversation.Properties[] swigValues = JConversation.Properties.class.getEnumConstants();
			// Same lookup as the other enums; an unmatched code throws after the scan.
			if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
				return swigValues[swigValue];
			for (JConversation.Properties swigEnum : swigValues)
				if (swigEnum.swigValue == swigValue)
					return swigEnum;
			throw new IllegalArgumentException("No enum " + JConversation.Properties.class + " with value " + swigValue);
		}

		@SuppressWarnings("unused")
		private Properties() {
			this.swigValue = SwigNext.next++;
		}

		@SuppressWarnings("unused")
		private Properties(int swigValue) {
			this.swigValue = swigValue;
			SwigNext.next = swigValue+1;
		}

		@SuppressWarnings("unused")
		private Properties(JConversation.Properties swigEnum) {
			this.swigValue = swigEnum.swigValue;
			SwigNext.next = this.swigValue+1;
		}

		private final int swigValue;

		private static class SwigNext {
			/**
			 * Each enum has its own counter, so numbering in one enum never shifts another.
			 */
			private static int next = 0;
		}
	}

}
