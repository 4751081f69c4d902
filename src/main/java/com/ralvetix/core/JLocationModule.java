/*
 * Empty holder class; location native calls are in JLocationModuleJNI.
 */
package com.ralvetix.core;

public class JLocationModule {
}
