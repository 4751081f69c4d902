/*
 * Declares an empty public class with no members of its own.
 */
package com.ralvetix.core;

public class JContactEventModule {

}
