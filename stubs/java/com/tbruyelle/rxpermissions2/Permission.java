// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2.Permission), which no registry
// serves any more: the result of one permission request, as RxPermissions.requestEach emits it.
package com.tbruyelle.rxpermissions2;

/**
 * Unlike the library's Permission, this stub has no equals, hashCode or toString, so two results
 * with the same fields are not equal.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
