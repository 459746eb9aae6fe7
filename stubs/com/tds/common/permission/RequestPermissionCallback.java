// Stand-in for the TDS common library's permission helper (com.tds.common.permission.RequestPermissionCallback).
package com.tds.common.permission;

import java.util.List;

public interface RequestPermissionCallback {
    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
