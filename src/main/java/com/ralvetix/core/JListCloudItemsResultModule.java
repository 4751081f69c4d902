/*
 * Empty holder class; native calls for list results are in JListCloudItemsResultModuleJNI.
 */
package com.ralvetix.core;

public class JListCloudItemsResultModule {
}
