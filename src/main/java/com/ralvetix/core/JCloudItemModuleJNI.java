/*
 * Declares the native entry points behind JCloudItem and the VecCloudItemPtrT list; their bodies
 * are bound through JNI. Instance entries take an object's raw address and its Java wrapper,
 * constructors return a new address, and delete_ entries take an address to free. Pointer results
 * are plain longs, which callers wrap, or treat as null when they are 0.
 */
package com.ralvetix.core;

public class JCloudItemModuleJNI {
    /**
     * Read once, while JCloudItem.Type initializes, to fix the base value of its constants.
     */
    public static final native int JCloudItem_TypeUnknown_get();

    public static final native long JCloudItem_getThumbnailImage(long selfPtr, JCloudItem self);

    public static final native boolean JCloudItem_isThumbnailNotAvailable(long selfPtr, JCloudItem self);

    /**
     * Returns the address of a native copy of other; the JCloudItem copy constructor wraps it as
     * owned.
     */
    public static final native long new_JCloudItem(long otherPtr, JCloudItem other);

    /**
     * Reached only from JCloudItem.delete, and only while that wrapper owns the address.
     */
    public static final native void delete_JCloudItem(long cPtr);

    public static final native String JCloudItem_getItemId(long selfPtr, JCloudItem self);

    public static final native String JCloudItem_getDisplayName(long selfPtr, JCloudItem self);

    public static final native int JCloudItem_getType(long selfPtr, JCloudItem self);

    public static final native long JCloudItem_getSize(long selfPtr, JCloudItem self);

    public static final native double JCloudItem_getLastAccess(long selfPtr, JCloudItem self);

    public static final native String JCloudItem_getThumbnailLink(long selfPtr, JCloudItem self);

    /**
     * The list entries take the list's address and wrapper first. doAdd__SWIG_0 takes no index
     * while doAdd__SWIG_1 takes one, and doRemoveRange takes a from index and a to index.
     */
    public static final native long VecCloudItemPtrT_doGet(long selfPtr, VecCloudItemPtrT self, int index);

    public static final native long VecCloudItemPtrT_doSet(long selfPtr, VecCloudItemPtrT self, int index, long elementPtr, JCloudItem element);

    public static final native void VecCloudItemPtrT_doAdd__SWIG_0(long selfPtr, VecCloudItemPtrT self, long elementPtr, JCloudItem element);

    public static final native void VecCloudItemPtrT_doAdd__SWIG_1(long selfPtr, VecCloudItemPtrT self, int index, long elementPtr, JCloudItem element);

    public static final native long VecCloudItemPtrT_doRemove(long selfPtr, VecCloudItemPtrT self, int index);

    public static final native void VecCloudItemPtrT_doRemoveRange(long selfPtr, VecCloudItemPtrT self, int fromIndex, int toIndex);

    public static final native int VecCloudItemPtrT_doSize(long selfPtr, VecCloudItemPtrT self);

    public static final native boolean VecCloudItemPtrT_isEmpty(long selfPtr, VecCloudItemPtrT self);

    public static final native void VecCloudItemPtrT_clear(long selfPtr, VecCloudItemPtrT self);

    public static final native long VecCloudItemPtrT_capacity(long selfPtr, VecCloudItemPtrT self);

    public static final native void VecCloudItemPtrT_reserve(long selfPtr, VecCloudItemPtrT self, long capacity);

    /**
     * The three constructors take nothing, another list by address, or a count plus one element.
     */
    public static final native long new_VecCloudItemPtrT__SWIG_0();

    public static final native long new_VecCloudItemPtrT__SWIG_1(long otherPtr, VecCloudItemPtrT other);

    public static final native long new_VecCloudItemPtrT__SWIG_2(int count, long valuePtr, JCloudItem value);

    public static final native void delete_VecCloudItemPtrT(long cPtr);
}
