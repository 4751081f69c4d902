/*
 * Declares an empty public class in this package with no members or behavior.
 */
package com.ralvetix.core;

public class JRegistrationManagerModule {
}
