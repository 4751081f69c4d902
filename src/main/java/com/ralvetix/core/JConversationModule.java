/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralvetix.core;

public class JConversationModule {
}
