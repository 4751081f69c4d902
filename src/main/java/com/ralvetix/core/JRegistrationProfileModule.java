/*
 * An empty class; it declares no fields or methods, and nothing in it runs.
 */
package com.ralvetix.core;

public class JRegistrationProfileModule {
}
