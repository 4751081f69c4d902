/*
 * Declares an empty public class in the core package with no members.
 */
package com.ralvetix.core;

public class JContactModule {
}
