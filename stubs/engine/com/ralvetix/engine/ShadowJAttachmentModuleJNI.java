// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JAttachmentModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JAttachmentModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JAttachmentModuleJNI.class, isInAndroidSdk = false)
public class ShadowJAttachmentModuleJNI {

    // Constants (*_get): distinct where the app tells them apart (gaps/core_constants.tsv).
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
