/*
 * Holds no members; it declares only an empty public class in this package.
 */
package com.ralvetix.core;

public class JOAuthenticationModule {
}
