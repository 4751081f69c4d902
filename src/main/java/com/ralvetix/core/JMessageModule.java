/*
 * Declares an empty public class that has no members.
 */
package com.ralvetix.core;

public class JMessageModule {
}
