/*
 * Checks the camera permission before CreditCardActivity starts a card scan. If the permission is
 * held, the scan starts at once; otherwise it is requested under a private request code. When the
 * answer arrives, onRequestPermissionsResult starts the scan only for that code and only if every
 * result was granted.
 */
package me.nortato.library.activities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CreditCardActivityPermissionsDispatcher {
  private static final int REQUEST_STARTSCANCARDACTIVITY = 2;

  private static final String[] PERMISSION_STARTSCANCARDACTIVITY = new String[] {"android.permission.CAMERA"};

  private CreditCardActivityPermissionsDispatcher() {
  }

  static void startScanCardActivityWithPermissionCheck(@NonNull CreditCardActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTSCANCARDACTIVITY)) {
      target.startScanCardActivity();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_STARTSCANCARDACTIVITY, REQUEST_STARTSCANCARDACTIVITY);
    }
  }

  static void onRequestPermissionsResult(@NonNull CreditCardActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTSCANCARDACTIVITY:
      // Results for any other request code fall through to default and are ignored; a denial here
      // does nothing further.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startScanCardActivity();
      }
      break;
      default:
      break;
    }
  }
}
