/*
 * Wraps a native storage event, held by its address, and reads it through
 * JCloudStorageEventModuleJNI, passing the address with the wrapper on each call. The class has no
 * public constructor, so instances come from native addresses, such as the one getRefPtr returns.
 * Pointer results become null or new wrappers that own their native object, and int codes for type
 * and action map to the nested Type and Action constants. Strings, flags and the error code pass
 * through unchanged, and delete or finalize frees the event only while swigCMemOwn is set.
 */
package com.ralvetix.core;

public class JCloudStorageEvent {
    /**
     * Transient, so Java serialization skips the native address.
     */
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected JCloudStorageEvent(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Null maps to address 0, the value native calls receive for no event.
     */
    protected static long getCPtr(JCloudStorageEvent obj) {
        return obj == null?0L:obj.swigCPtr;
    }

    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        // Ownership is cleared under the lock before the free and the address is zeroed after it.
        // A repeat call, including one from the finalizer, finds 0 and does nothing.
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                JCloudStorageEventModuleJNI.delete_JCloudStorageEvent(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public JCloudStorageEvent getRefPtr() {
        // The returned address is wrapped as a separate owning event. Deleting that wrapper calls
        // delete_JCloudStorageEvent on the returned address, not on this one's.
        long cPtr = JCloudStorageEventModuleJNI.JCloudStorageEvent_getRefPtr(this.swigCPtr, this);
        return cPtr == 0L?null:new JCloudStorageEvent(cPtr, true);
    }

    public JCloudStorageEvent.Type getType() {
        // An int with no matching Type constant makes swigToEnum throw IllegalArgumentException.
        return JCloudStorageEvent.Type.swigToEnum(JCloudStorageEventModuleJNI.JCloudStorageEvent_getType(this.swigCPtr, this));
    }

    public JCloudStorageEvent.Action getAction() {
        return JCloudStorageEvent.Action.swigToEnum(JCloudStorageEventModuleJNI.JCloudStorageEvent_getAction(this.swigCPtr, this));
    }

    public String getCloudId() {
        return JCloudStorageEventModuleJNI.JCloudStorageEvent_getCloudId(this.swigCPtr, this);
    }

    public VecCloudPtrT getClouds() {
        long cPtr = JCloudStorageEventModuleJNI.JCloudStorageEvent_getClouds(this.swigCPtr, this);
        // Address 0 gives null; otherwise the list wrapper is built with its ownership flag set,
        // as are the other pointer results below.
        return cPtr == 0L?null:new VecCloudPtrT(cPtr, true);
    }

    public VecCloudItemPtrT getCloudItems() {
        long cPtr = JCloudStorageEventModuleJNI.JCloudStorageEvent_getCloudItems(this.swigCPtr, this);
        return cPtr == 0L?null:new VecCloudItemPtrT(cPtr, true);
    }

    public JListCloudItemsResult getCloudItemsResult() {
        long cPtr = JCloudStorageEventModuleJNI.JCloudStorageEvent_getCloudItemsResult(this.swigCPtr, this);
        return cPtr == 0L?null:new JListCloudItemsResult(cPtr, true);
    }

    public boolean supportsPaging() {
        return JCloudStorageEventModuleJNI.JCloudStorageEvent_supportsPaging(this.swigCPtr, this);
    }

    public boolean hasMoreNotPagingItems() {
        return JCloudStorageEventModuleJNI.JCloudStorageEvent_hasMoreNotPagingItems(this.swigCPtr, this);
    }

    public JOAuthentication getOAuthentication() {
        long cPtr = JCloudStorageEventModuleJNI.JCloudStorageEvent_getOAuthentication(this.swigCPtr, this);
        return cPtr == 0L?null:new JOAuthentication(cPtr, true);
    }

    public JCloudItem getCloudItem() {
        long cPtr = JCloudStorageEventModuleJNI.JCloudStorageEvent_getCloudItem(this.swigCPtr, this);
        // The returned JCloudItem owns its address, so its delete calls delete_JCloudItem on it.
        return cPtr == 0L?null:new JCloudItem(cPtr, true);
    }

    /**
     * Returned as a raw int; no mapping to constants is applied.
     */
    public int getErrorCode() {
        return JCloudStorageEventModuleJNI.JCloudStorageEvent_getErrorCode(this.swigCPtr, this);
    }

    public String getContributionId() {
        return JCloudStorageEventModuleJNI.JCloudStorageEvent_getContributionId(this.swigCPtr, this);
    }

    public String getAttachmentID() {
        return JCloudStorageEventModuleJNI.JCloudStorageEvent_getAttachmentID(this.swigCPtr, this);
    }

    public VecFileInfoPtrT getFilesInfo() {
        long cPtr = JCloudStorageEventModuleJNI.JCloudStorageEvent_getFilesInfo(this.swigCPtr, this);
        return cPtr == 0L?null:new VecFileInfoPtrT(cPtr, true);
    }

    public String getXmlFileInfo() {
        return JCloudStorageEventModuleJNI.JCloudStorageEvent_getXmlFileInfo(this.swigCPtr, this);
    }

    public String getItemId() {
        return JCloudStorageEventModuleJNI.JCloudStorageEvent_getItemId(this.swigCPtr, this);
    }

    public String getItemShareLink() {
        return JCloudStorageEventModuleJNI.JCloudStorageEvent_getItemShareLink(this.swigCPtr, this);
    }

    public static final class Action {
        /**
         * Only ActionNone takes its value from native code, and the twelve constants after it
         * count on from it. A base of 0 puts ActionListFolders at 6 and ActionMax at 12.
         */
        public static final JCloudStorageEvent.Action ActionNone = new JCloudStorageEvent.Action("ActionNone", JCloudStorageEventModuleJNI.JCloudStorageEvent_ActionNone_get());
        public static final JCloudStorageEvent.Action ActionListClouds = new JCloudStorageEvent.Action("ActionListClouds");
        public static final JCloudStorageEvent.Action ActionListRegistrations = new JCloudStorageEvent.Action("ActionListRegistrations");
        public static final JCloudStorageEvent.Action ActionRegisterForCloud = new JCloudStorageEvent.Action("ActionRegisterForCloud");
        public static final JCloudStorageEvent.Action ActionUnregisterFromCloud = new JCloudStorageEvent.Action("ActionUnregisterFromCloud");
        public static final JCloudStorageEvent.Action ActionRenewRegistrationForCloud = new JCloudStorageEvent.Action("ActionRenewRegistrationForCloud");
        public static final JCloudStorageEvent.Action ActionListFolders = new JCloudStorageEvent.Action("ActionListFolders");
        public static final JCloudStorageEvent.Action ActionListFoldersResultChanged = new JCloudStorageEvent.Action("ActionListFoldersResultChanged");
        public static final JCloudStorageEvent.Action ActionUploadItem = new JCloudStorageEvent.Action("ActionUploadItem");
        public static final JCloudStorageEvent.Action ActionUploadItemToCloud = new JCloudStorageEvent.Action("ActionUploadItemToCloud");
        public static final JCloudStorageEvent.Action ActionItemThumbnailTransferCompleted = new JCloudStorageEvent.Action("ActionItemThumbnailTransferCompleted");
        public static final JCloudStorageEvent.Action ActionGetItemShareLink = new JCloudStorageEvent.Action("ActionGetItemShareLink");
        public static final JCloudStorageEvent.Action ActionMax = new JCloudStorageEvent.Action("ActionMax");
        /**
         * The array order matches the declaration order, which the index fast path in swigToEnum
         * relies on.
         */
        private static JCloudStorageEvent.Action[] swigValues = new JCloudStorageEvent.Action[]{ActionNone, ActionListClouds, ActionListRegistrations, ActionRegisterForCloud, ActionUnregisterFromCloud, ActionRenewRegistrationForCloud, ActionListFolders, ActionListFoldersResultChanged, ActionUploadItem, ActionUploadItemToCloud, ActionItemThumbnailTransferCompleted, ActionGetItemShareLink, ActionMax};
        /**
         * Static fields initialize in text order, so this runs after all thirteen constants are
         * built; the reset does not touch their values.
         */
        private static int swigNext = 0;
        private final int swigValue;
        private final String swigName;

        public final int swigValue() {
            return this.swigValue;
        }

        public String toString() {
            return this.swigName;
        }

        public static JCloudStorageEvent.Action swigToEnum(int swigValue) {
            // With a base of 0, value 11 hits index 11 and returns ActionGetItemShareLink at once.
            // With a base of 3, value 3 finds index 3 holding 6, so it falls to the scan, which
            // finds ActionNone at index 0. With a base of 0, value 13 or higher throws.
            if(swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
                return swigValues[swigValue];
            } else {
                for(int i = 0; i < swigValues.length; ++i) {
                    if(swigValues[i].swigValue == swigValue) {
                        return swigValues[i];
                    }
                }

                throw new IllegalArgumentException("No enum " + JCloudStorageEvent.Action.class + " with value " + swigValue);
            }
        }

        private Action(String swigName) {
            this.swigName = swigName;
            this.swigValue = swigNext++;
        }

        private Action(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue + 1;
        }

        /**
         * Takes an existing constant's value and sets swigNext so that name-only constants built
         * after it continue from there.
         */
        private Action(String swigName, JCloudStorageEvent.Action swigEnum) {
            this.swigName = swigName;
            this.swigValue = swigEnum.swigValue;
            swigNext = this.swigValue + 1;
        }
    }

    public static final class Type {
        /**
         * The name-only constructor reads swigNext before its initializer below has run, so it
         * sees the default 0: UnknownType is 0 and ActionCompletion is 1.
         */
        public static final JCloudStorageEvent.Type UnknownType = new JCloudStorageEvent.Type("UnknownType");
        public static final JCloudStorageEvent.Type ActionCompletion = new JCloudStorageEvent.Type("ActionCompletion");
        private static JCloudStorageEvent.Type[] swigValues = new JCloudStorageEvent.Type[]{UnknownType, ActionCompletion};
        /**
         * Resets to 0 after both constants exist; their values stay 0 and 1.
         */
        private static int swigNext = 0;
        private final int swigValue;
        private final String swigName;

        public final int swigValue() {
            return this.swigValue;
        }

        public String toString() {
            return this.swigName;
        }

        public static JCloudStorageEvent.Type swigToEnum(int swigValue) {
            // Values 0 and 1 always hit the fast path; any other value misses in the scan and
            // throws IllegalArgumentException.
            if(swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
                return swigValues[swigValue];
            } else {
                for(int i = 0; i < swigValues.length; ++i) {
                    if(swigValues[i].swigValue == swigValue) {
                        return swigValues[i];
                    }
                }

                throw new IllegalArgumentException("No enum " + JCloudStorageEvent.Type.class + " with value " + swigValue);
            }
        }

        private Type(String swigName) {
            this.swigName = swigName;
            this.swigValue = swigNext++;
        }

        private Type(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue + 1;
        }

        private Type(String swigName, JCloudStorageEvent.Type swigEnum) {
            this.swigName = swigName;
            this.swigValue = swigEnum.swigValue;
            swigNext = this.swigValue + 1;
        }
    }
}
