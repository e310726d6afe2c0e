// Stand-in for RxPermissions' Permission (not served): the result RxPermissions emits.
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final boolean granted;

    public Permission(boolean granted) {
        this.granted = granted;
    }
}
