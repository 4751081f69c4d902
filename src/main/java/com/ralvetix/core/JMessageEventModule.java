/*
 * Declares an empty public class in this package, holding no members.
 */
package com.ralvetix.core;

public class JMessageEventModule {

}
