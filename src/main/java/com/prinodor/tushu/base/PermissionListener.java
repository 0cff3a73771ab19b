/*
 * Callback pair for a permission request: granted, or denied with the names refused.
 */
package com.prinodor.tushu.base;

import java.util.List;

public interface PermissionListener {
    void granted();
    void denied(List<String> deniedPermissions);
}
