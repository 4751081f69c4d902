/*
 * Empty class with no members, fields or behaviour of its own.
 */
package com.ralvetix.core;

public class JUserPreferenceModule {
}
