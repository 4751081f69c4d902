/*
 * Declares an empty public class in this package, with no members.
 */
package com.ralvetix.core;

public class JContactsManagerModule {
}
