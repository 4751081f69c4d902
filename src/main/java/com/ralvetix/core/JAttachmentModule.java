/*
 * Declares no members and carries no state or behaviour of its own.
 */
package com.ralvetix.core;

@SuppressWarnings("unused")
public class JAttachmentModule {
}
