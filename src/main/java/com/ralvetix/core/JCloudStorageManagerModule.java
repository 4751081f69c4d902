package com.ralvetix.core;

/**
 * Declaration of Cloud Storage Manager Java SWIG generation helper class.
 */
public class JCloudStorageManagerModule {

}
