/*
 * Wraps a native cloud item, held by its address, and sends every accessor to JCloudItemModuleJNI
 * with both that address and the wrapper itself. The swigCMemOwn flag decides whether delete frees
 * the native object, whether delete is called directly or by finalize; after delete the address is
 * 0. Pointer results become null or a new owning wrapper, and the int type code is mapped to a
 * nested Type constant through swigToEnum.
 */
package com.ralvetix.core;

public class JCloudItem {
    /**
     * Transient, so Java serialization skips a native address, which means nothing outside this
     * process.
     */
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected JCloudItem(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(JCloudItem o) {
        // A null wrapper maps to address 0, which the native calls receive as no object.
        return o == null ? 0L:o.swigCPtr;
    }

    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        // Under the lock, ownership is cleared before the native free and the address is zeroed
        // after it. A later call, from the finalizer or another thread, then finds 0 and frees
        // nothing again.
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                JCloudItemModuleJNI.delete_JCloudItem(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public JCloudItem(JCloudItem rhs) {
        // The native side copies rhs, and the new wrapper owns that copy, so deleting it leaves
        // rhs untouched.
        this(JCloudItemModuleJNI.new_JCloudItem(getCPtr(rhs), rhs), true);
    }

    public String getItemId() {
        // Passing this keeps the wrapper reachable during the native call, so its finalizer cannot
        // free the address mid-call.
        return JCloudItemModuleJNI.JCloudItem_getItemId(this.swigCPtr, this);
    }

    public String getDisplayName() {
        return JCloudItemModuleJNI.JCloudItem_getDisplayName(this.swigCPtr, this);
    }

    public JCloudItem.Type getType() {
        return JCloudItem.Type.swigToEnum(JCloudItemModuleJNI.JCloudItem_getType(this.swigCPtr, this));
    }

    public long getSize() {
        return JCloudItemModuleJNI.JCloudItem_getSize(this.swigCPtr, this);
    }

    public double getLastAccess() {
        return JCloudItemModuleJNI.JCloudItem_getLastAccess(this.swigCPtr, this);
    }

    public String getThumbnailLink() {
        return JCloudItemModuleJNI.JCloudItem_getThumbnailLink(this.swigCPtr, this);
    }

    public JImage getThumbnailImage() {
        long cPtr = JCloudItemModuleJNI.JCloudItem_getThumbnailImage(this.swigCPtr, this);
        // Address 0 gives null; any other address is wrapped with the ownership flag set.
        return cPtr == 0L?null:new JImage(cPtr, true);
    }

    public boolean isThumbnailNotAvailable() {
        return JCloudItemModuleJNI.JCloudItem_isThumbnailNotAvailable(this.swigCPtr, this);
    }

    public static final class Type {
        /**
         * Only this constant takes its value from native code; the next two count on from it, so a
         * native value of 0 gives 0, 1 and 2.
         */
        public static final JCloudItem.Type TypeUnknown = new JCloudItem.Type("TypeUnknown", JCloudItemModuleJNI.JCloudItem_TypeUnknown_get());
        public static final JCloudItem.Type TypeFolder = new JCloudItem.Type("TypeFolder");
        public static final JCloudItem.Type TypeFile = new JCloudItem.Type("TypeFile");
        private static JCloudItem.Type[] swigValues = new JCloudItem.Type[]{TypeUnknown, TypeFolder, TypeFile};
        /**
         * Static fields initialize in text order, so the constants above have already used
         * swigNext before this reset to 0 runs.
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

        public static JCloudItem.Type swigToEnum(int swigValue) {
            // With values 0, 1 and 2, each constant sits at its own index and is returned at once.
            // With a native base of 5 the values are 5, 6 and 7, index 5 is past the end, and the
            // loop scans instead. A value that no constant holds throws IllegalArgumentException.
            if(swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
                return swigValues[swigValue];
            } else {
                for(int i = 0; i < swigValues.length; ++i) {
                    if(swigValues[i].swigValue == swigValue) {
                        return swigValues[i];
                    }
                }

                throw new IllegalArgumentException("No enum " + JCloudItem.Type.class + " with value " + swigValue);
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

        private Type(String swigName, JCloudItem.Type swigEnum) {
            this.swigName = swigName;
            this.swigValue = swigEnum.swigValue;
            swigNext = this.swigValue + 1;
        }
    }
}
