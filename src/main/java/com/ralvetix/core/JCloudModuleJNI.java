/*
 * Declares the native entry points for JCloud objects and the VecCloudPtrT list, bound through
 * JNI. A JCloud is built from an int or copied from another one's address, read through three
 * string getters, and freed by address through delete_JCloud. The list entries follow the same
 * shape as the item list in JCloudItemModuleJNI.
 */
package com.ralvetix.core;

public class JCloudModuleJNI {
    /**
     * Builds a native JCloud from a single int and returns its address; __SWIG_1 instead copies
     * from another JCloud's address.
     */
    public static final native long new_JCloud__SWIG_0(int value);

    public static final native long new_JCloud__SWIG_1(long otherPtr, JCloud other);

    public static final native void delete_JCloud(long cPtr);

    public static final native String JCloud_getId(long selfPtr, JCloud self);

    public static final native String JCloud_getDescription(long selfPtr, JCloud self);

    public static final native String JCloud_getCloudAccountId(long selfPtr, JCloud self);

    /**
     * JNI binds a native method by its declaring class. These declarations and the same-named ones
     * in JCloudStorageEventModuleJNI therefore need separate native symbols.
     */
    public static final native long VecCloudPtrT_doGet(long selfPtr, VecCloudPtrT self, int index);

    public static final native long VecCloudPtrT_doSet(long selfPtr, VecCloudPtrT self, int index, long elementPtr, JCloud element);

    public static final native void VecCloudPtrT_doAdd__SWIG_0(long selfPtr, VecCloudPtrT self, long elementPtr, JCloud element);

    public static final native void VecCloudPtrT_doAdd__SWIG_1(long selfPtr, VecCloudPtrT self, int index, long elementPtr, JCloud element);

    public static final native long VecCloudPtrT_doRemove(long selfPtr, VecCloudPtrT self, int index);

    public static final native void VecCloudPtrT_doRemoveRange(long selfPtr, VecCloudPtrT self, int fromIndex, int toIndex);

    public static final native int VecCloudPtrT_doSize(long selfPtr, VecCloudPtrT self);

    public static final native boolean VecCloudPtrT_isEmpty(long selfPtr, VecCloudPtrT self);

    public static final native void VecCloudPtrT_clear(long selfPtr, VecCloudPtrT self);

    public static final native long VecCloudPtrT_capacity(long selfPtr, VecCloudPtrT self);

    public static final native void VecCloudPtrT_reserve(long selfPtr, VecCloudPtrT self, long capacity);

    public static final native long new_VecCloudPtrT__SWIG_0();

    public static final native long new_VecCloudPtrT__SWIG_1(long otherPtr, VecCloudPtrT other);

    public static final native long new_VecCloudPtrT__SWIG_2(int count, long valuePtr, JCloud value);

    public static final native void delete_VecCloudPtrT(long cPtr);
}
