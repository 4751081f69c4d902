/*
 * An empty public class in this package that declares no fields or methods.
 */
package com.ralvetix.core;

public class JSipEventModule {
}
