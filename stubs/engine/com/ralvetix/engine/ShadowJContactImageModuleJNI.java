// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JContactImageModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JContactImageModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JContactImageModuleJNI.class, isInAndroidSdk = false)
public class ShadowJContactImageModuleJNI {

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JContactImage_StateNotStarted_get() {
        return 0;
    }

    @Implementation
    protected static int JContactImage_PropNone_get() {
        return 0;
    }

    @Implementation
    protected static int JContactImage_PropId_get() {
        return 1;
    }

    @Implementation
    protected static int JContactImage_PropContentType_get() {
        return 2;
    }

    @Implementation
    protected static int JContactImage_PropLocalUrl_get() {
        return 4;
    }

    @Implementation
    protected static int JContactImage_PropName_get() {
        return 8;
    }

    @Implementation
    protected static int JContactImage_PropSize_get() {
        return 16;
    }

    @Implementation
    protected static int JContactImage_PropState_get() {
        return 32;
    }

    @Implementation
    protected static int JContactImage_PropTransferred_get() {
        return 64;
    }

    @Implementation
    protected static int JContactImage_PropUrl_get() {
        return 128;
    }

    @Implementation
    protected static int JContactImage_PropMobile_get() {
        return 256;
    }

    @Implementation
    protected static int JContactImage_PropContactId_get() {
        return 512;
    }

    @Implementation
    protected static int JContactImage_PropUploadDir_get() {
        return 1024;
    }

    @Implementation
    protected static int JContactImage_PropMetaInfo_get() {
        return 2048;
    }

    @Implementation
    protected static int JContactImage_PropReferenceId_get() {
        return 4096;
    }

    @Implementation
    protected static int JContactImage_PropThumbnail_get() {
        return 8192;
    }

    @Implementation
    protected static int JContactImage_AllEntities_get() {
        return 16383;
    }

    @Implementation
    protected static int JContactImage_AllRelations_get() {
        return 16383;
    }

    @Implementation
    protected static int JContactImage_AllProperties_get() {
        return 16383;
    }
}
