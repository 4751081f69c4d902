/*
 * Declares an empty class in the same package.
 */
package com.ralvetix.core;

public class JConversationsManagerModule {
}
