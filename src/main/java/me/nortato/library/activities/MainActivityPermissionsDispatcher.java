/*
 * Runs MainActivity.locateUser only with fine location permission. If the permission is already
 * held it calls straight through; otherwise it requests it under code 3. When the activity
 * forwards the result here, it calls locateUser if PermissionUtils.verifyPermissions accepts the
 * grants, and ignores other request codes.
 */
package me.nortato.library.activities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_LOCATEUSER = 3;

  private static final String[] PERMISSION_LOCATEUSER = {"android.permission.ACCESS_FINE_LOCATION" };

  private MainActivityPermissionsDispatcher() {
  }

  static void locateUserWithPermissionCheck(@NonNull MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATEUSER)) {
      target.locateUser();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATEUSER, REQUEST_LOCATEUSER);
    }
  }

  static void onRequestPermissionsResult(@NonNull MainActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOCATEUSER:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.locateUser();
      }
      break;
      default:
      break;
    }
  }
}
