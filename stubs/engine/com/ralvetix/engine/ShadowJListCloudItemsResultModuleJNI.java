// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow for JListCloudItemsResultModuleJNI.
package com.ralvetix.engine;

import com.ralvetix.core.JListCloudItemsResultModuleJNI;

import org.robolectric.annotation.Implements;

/**
 * No job of the stand-in reaches these natives yet (cloud storage, attachments, locations, delivery logs).
 * Registering the shadow makes Robolectric instrument the class, so they answer 0/null/false instead of
 * throwing UnsatisfiedLinkError.
 */
@Implements(value = JListCloudItemsResultModuleJNI.class, isInAndroidSdk = false)
public class ShadowJListCloudItemsResultModuleJNI {
}
