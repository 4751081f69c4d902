/*
 * Empty public class with no members, alongside the session wrapper.
 */
package com.ralvetix.core;

public class JSessionInfoModule {
}
