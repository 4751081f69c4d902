/*
 * Declares no members, so it holds no state and no callable code.
 */
package com.ralvetix.core;

public class JCloudModule {
}
