/*
 * Puts the two photo sources behind runtime permissions. Each WithPermissionCheck method calls the
 * activity's launch method directly when the permission is already held, and otherwise requests it
 * under its own request code. onRequestPermissionsResult, forwarded from AddPhotoActivity, maps
 * that code back to the same launch method and calls it only if verifyPermissions accepts the
 * grant results. A denial does nothing.
 */
package me.nortato.library.activities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AddPhotoActivityPermissionsDispatcher {
    /**
     * Codes 0 and 1 tell the two permission requests apart when the answer comes back.
     */
    private static final int REQUEST_STARTCAMERAACTIVITY = 0;

    private static final int REQUEST_STARTGALLERYACTIVITY = 1;

    private static final String[] PERMISSION_STARTCAMERAACTIVITY = new String[] {"android.permission.CAMERA"};

    private static final String[] PERMISSION_STARTGALLERYACTIVITY = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private AddPhotoActivityPermissionsDispatcher() {
    }

    static void startCameraActivityWithPermissionCheck(@NonNull AddPhotoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERAACTIVITY)) {
            target.startCameraActivity();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERAACTIVITY, REQUEST_STARTCAMERAACTIVITY);
        }
    }

    static void startGalleryActivityWithPermissionCheck(@NonNull AddPhotoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTGALLERYACTIVITY)) {
            target.startGalleryActivity();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTGALLERYACTIVITY, REQUEST_STARTGALLERYACTIVITY);
        }
    }

    static void onRequestPermissionsResult(@NonNull AddPhotoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTCAMERAACTIVITY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCameraActivity();
                }
                break;
            case REQUEST_STARTGALLERYACTIVITY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startGalleryActivity();
                }
                break;
            // Request codes not issued by this class are ignored.
            default:
                break;
        }
    }
}
