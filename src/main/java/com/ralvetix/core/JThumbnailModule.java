/*
 * An empty public class in this package with no declared members.
 */
package com.ralvetix.core;

public class JThumbnailModule {
}
