/*
 * Holds no members; the image native calls live in JImageModuleJNI.
 */
package com.ralvetix.core;

public class JImageModule {
}
