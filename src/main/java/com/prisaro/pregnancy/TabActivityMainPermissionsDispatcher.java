/*
 * Runs the POST_NOTIFICATIONS runtime request for TabActivityMain. The check method calls the
 * activity's allowed callback at once when the permission is held, and otherwise asks the system
 * with request code 0. onRequestPermissionsResult then maps the answer for that code to the
 * allowed or denied callback, and it ignores any other code.
 */
package com.prisaro.pregnancy;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class TabActivityMainPermissionsDispatcher {

  /**
   * This request code must match the case in onRequestPermissionsResult, or the answer is dropped.
   */
  private static final int REQUEST_ONNOTIFICATIONSPERMISSIONALLOWED = 0;

  private static final String[] PERMISSION_ONNOTIFICATIONSPERMISSIONALLOWED = new String[] {"android.permission.POST_NOTIFICATIONS"};

  private TabActivityMainPermissionsDispatcher() {
  }

  static void onNotificationsPermissionAllowedWithPermissionCheck(TabActivityMain target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNOTIFICATIONSPERMISSIONALLOWED)) {
      target.onNotificationsPermissionAllowed();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ONNOTIFICATIONSPERMISSIONALLOWED, REQUEST_ONNOTIFICATIONSPERMISSIONALLOWED);
    }
  }

  static void onRequestPermissionsResult(TabActivityMain target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONNOTIFICATIONSPERMISSIONALLOWED:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onNotificationsPermissionAllowed();
        } else {
        // Whichever way the rationale check answers, the denied callback is called.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNOTIFICATIONSPERMISSIONALLOWED)) {
            target.onNotificationsPermissionDenied();
        } else {
            target.onNotificationsPermissionDenied();
        }
      }
        break;
      default:
      break;
    }
  }
}
