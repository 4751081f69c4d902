/*
 * Empty class with only a public no-argument constructor and no state.
 */
package com.ralvetix.core;

public class JGroupModule {

  public JGroupModule() {
    super();
  }
}
