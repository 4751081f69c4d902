// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JAttachmentModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JAttachmentModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JAttachmentModuleJNI.class, isInAndroidSdk = false)
public class ShadowJAttachmentModuleJNI {

    private static Model.Attachment a(long p) {
        Model.Attachment a = Handles.get(p);
        return a == null ? new Model.Attachment() : a;
    }

    @Implementation
    protected static String JAttachment_getId(long p, JAttachment self) {
        return a(p).id;
    }

    @Implementation
    protected static String JAttachment_getContribId(long p, JAttachment self) {
        return a(p).contribId;
    }

    @Implementation
    protected static String JAttachment_getName(long p, JAttachment self) {
        return a(p).name;
    }

    @Implementation
    protected static String JAttachment_getDisplayName(long p, JAttachment self) {
        return a(p).name;
    }

    @Implementation
    protected static String JAttachment_getContentType(long p, JAttachment self) {
        return a(p).contentType;
    }

    @Implementation
    protected static String JAttachment_getLocalUrl(long p, JAttachment self) {
        return a(p).localUrl;
    }

    @Implementation
    protected static String JAttachment_getObjectId(long p, JAttachment self) {
        return a(p).id;
    }

    @Implementation
    protected static long JAttachment_getSize(long p, JAttachment self) {
        return a(p).size;
    }

    @Implementation
    protected static String JAttachment_getSizeAsString(long p, JAttachment self) {
        long size = a(p).size;
        return size < 1024 ? size + " B" : size < 1024 * 1024 ? (size / 1024) + " KB" : (size / (1024 * 1024)) + " MB";
    }

    @Implementation
    protected static long JAttachment_getTransferred(long p, JAttachment self) {
        return a(p).transferred;
    }

    @Implementation
    protected static int JAttachment_getState(long p, JAttachment self) {
        return a(p).state;
    }

    @Implementation
    protected static int JAttachment_getType(long p, JAttachment self) {
        return a(p).type;
    }

    @Implementation
    protected static boolean JAttachment_isUpload(long p, JAttachment self) {
        return a(p).upload;
    }

    /** The preview the sender gave with the file. */
    @Implementation
    protected static boolean JAttachment_hasThumbnail(long p, JAttachment self) {
        return a(p).thumbnail != null;
    }

    @Implementation
    protected static long JAttachment_getThumbnail(long p, JAttachment self) {
        return Handles.put(a(p).thumbnail);
    }

    /** Copies the named properties (state, transferred, size, local url) of `from`. */
    @Implementation
    protected static void JAttachment_updateWithAttachment(long p, JAttachment self, long from, JAttachment fromObject, long properties) {
        Model.Attachment to = Handles.get(p);
        Model.Attachment f = Handles.get(from);
        if (to == null || f == null) {
            return;
        }
        if ((properties & JAttachment_AttachmentPropState_get()) != 0) {
            to.state = f.state;
        }
        if ((properties & JAttachment_AttachmentPropTransferred_get()) != 0) {
            to.transferred = f.transferred;
        }
        if ((properties & JAttachment_AttachmentPropSize_get()) != 0) {
            to.size = f.size;
        }
        if ((properties & JAttachment_AttachmentPropLocalUrl_get()) != 0) {
            to.localUrl = f.localUrl;
        }
    }

    @Implementation
    protected static void delete_JAttachment(long p) {
        Handles.drop(p);
    }

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JAttachment_attachmentTypeLocal_get() {
        return 0;
    }

    @Implementation
    protected static int JAttachment_attachmentStateNotStarted_get() {
        return 0;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropNone_get() {
        return 0;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropId_get() {
        return 1;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropContentType_get() {
        return 2;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropDisplayName_get() {
        return 4;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropExpirationTime_get() {
        return 8;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropLocalUrl_get() {
        return 16;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropName_get() {
        return 32;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropSize_get() {
        return 64;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropState_get() {
        return 128;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropTransferred_get() {
        return 256;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropUrl_get() {
        return 512;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropContribId_get() {
        return 1024;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropUploadDir_get() {
        return 2048;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropMetaInfo_get() {
        return 4096;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropType_get() {
        return 8192;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropTimestamp_get() {
        return 16384;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropReferenceId_get() {
        return 32768;
    }

    @Implementation
    protected static int JAttachment_AttachmentPropThumbnail_get() {
        return 65536;
    }

    @Implementation
    protected static int JAttachment_AttachmentAllEntities_get() {
        return 131071;
    }

    @Implementation
    protected static int JAttachment_AttachmentAllRelations_get() {
        return 131071;
    }

    @Implementation
    protected static int JAttachment_AttachmentAllProperties_get() {
        return 131071;
    }
}
