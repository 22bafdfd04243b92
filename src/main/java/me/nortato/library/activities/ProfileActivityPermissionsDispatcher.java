/*
 * Gates ProfileActivity's two photo actions behind runtime permissions. Each WithPermissionCheck
 * method runs the action at once when read-storage or camera permission is already held, and
 * otherwise asks the system using its own request code (4 for gallery, 5 for camera). The activity
 * must pass its permission result to onRequestPermissionsResult. That method maps the code back to
 * the action and runs it only when PermissionUtils.verifyPermissions accepts the grant results, so
 * a denial does nothing.
 */
package me.nortato.library.activities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ProfileActivityPermissionsDispatcher {
    /**
     * The request codes are the only link between a request and its result, so the two must stay
     * distinct from each other and from any other request codes the activity uses.
     */
    private static final int REQUEST_GETNEWPHOTOFROMGALLERY = 4;

    private static final String[] PERMISSION_GETNEWPHOTOFROMGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    private static final int REQUEST_STARTPROFILEPICTURECAMERAACTIVITY = 5;

    private static final String[] PERMISSION_STARTPROFILEPICTURECAMERAACTIVITY = new String[]{"android.permission.CAMERA"};

    private ProfileActivityPermissionsDispatcher() {
    }

    static void getNewPhotoFromGalleryWithPermissionCheck(@NonNull ProfileActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETNEWPHOTOFROMGALLERY)) {
            target.getNewPhotoFromGallery();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETNEWPHOTOFROMGALLERY, REQUEST_GETNEWPHOTOFROMGALLERY);
        }
    }

    static void startProfilePictureCameraActivityWithPermissionCheck(@NonNull ProfileActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTPROFILEPICTURECAMERAACTIVITY)) {
            target.startProfilePictureCameraActivity();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTPROFILEPICTURECAMERAACTIVITY, REQUEST_STARTPROFILEPICTURECAMERAACTIVITY);
        }
    }

    /**
     * Codes other than 4 and 5 match no case and are ignored, so this can receive every permission
     * result the activity gets.
     */
    static void onRequestPermissionsResult(@NonNull ProfileActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETNEWPHOTOFROMGALLERY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getNewPhotoFromGallery();
                }
                break;
            case REQUEST_STARTPROFILEPICTURECAMERAACTIVITY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startProfilePictureCameraActivity();
                }
                break;
        }
    }
}
