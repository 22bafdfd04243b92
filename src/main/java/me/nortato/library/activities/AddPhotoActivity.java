/*
 * Lets the user take a photo with the camera or choose one from the gallery, sends it through
 * CropPhotoActivity, and returns the cropped image's path to the caller. Button taps go through
 * AddPhotoActivityPermissionsDispatcher, which calls startCameraActivity or startGalleryActivity
 * once the needed runtime permission is held. onActivityResult then handles each of the three
 * request codes in turn: a camera or gallery result opens the crop screen, and a crop result
 * finishes the activity. cameraImagePath must be set before the camera launches, because the
 * camera branch reads it back. The caller gets RESULT_OK only when a crop returns a path.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.IOException;

import me.nortato.library.R;
import me.nortato.library.fragments.ProfilePictureFragment;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.ImageUtils;
import me.nortato.library.other.Utils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@SuppressWarnings("ConstantConditions")
@RuntimePermissions
public class AddPhotoActivity extends FragmentActivity {


    /**
     * Static, so it outlives this instance. It is set just before the camera launches and read
     * back when the camera result arrives; the saved state keeps it if the process is killed
     * meanwhile.
     */
    private static String cameraImagePath;
    /**
     * Request codes that tell the three results apart in onActivityResult; they only need to
     * differ from each other.
     */
    private static final int NEW_PHOTO_FROM_CAMERA = 45;
    private static final int NEW_PHOTO_FROM_GALLERY = 46;
    private static final int CROP_PHOTO = 47;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_photo_activity);
        ButterKnife.bind(this);
        // Only a recreated activity has saved state; on a fresh launch the static field keeps
        // whatever value it already held.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("camera_image_path");
        }
        // Default result, so exiting, pressing back or any failed step reports a cancel; only the
        // crop branch replaces it.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_image_path", cameraImagePath);
    }

    @OnClick(R.id.signup_photo_camera)
    void onCameraClick() {
        // The camera opens at once if CAMERA is already granted, otherwise only after the user
        // grants it in onRequestPermissionsResult.
        AddPhotoActivityPermissionsDispatcher.startCameraActivityWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startCameraActivity() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens if no installed app can handle image capture.
        if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = ImageUtils.createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                Utils.showErrorToast(R.string.behind_the_scenes);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The "file:" prefix turns the stored path into a file URI string, and that exact
                // string is later passed as the "path" extra to CropPhotoActivity.
                cameraImagePath = "file:" + photoFile.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                startActivityForResult(intent, NEW_PHOTO_FROM_CAMERA);
            }
        }
    }

    @OnClick(R.id.signup_photo_library)
    void onGalleryClick() {
        AddPhotoActivityPermissionsDispatcher.startGalleryActivityWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void startGalleryActivity() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, NEW_PHOTO_FROM_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches the request code and launches the camera or gallery only if the
        // permission was granted.
        AddPhotoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick(R.id.signup_exit)
    void onExitClick() {
        closeActivity();
    }

    @SuppressWarnings("deprecation")
    protected void closeActivity() {
        finish();
        // Called right after finish so the closing transition is a fade-out.
        overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result other than OK, including a cancelled camera, gallery or crop, is only logged
        // and the activity stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == NEW_PHOTO_FROM_CAMERA) {
                Intent cropIntent = new Intent(getApplicationContext(), CropPhotoActivity.class);
                // The data Intent is not read here; the photo's location is the path saved before
                // launch, since EXTRA_OUTPUT fixed where the camera writes.
                cropIntent.putExtra("path", cameraImagePath);
                startActivityForResult(cropIntent, CROP_PHOTO);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
            } else if (requestCode == NEW_PHOTO_FROM_GALLERY) {
                //we have new profile photo chosen from gallery
                Intent cropIntent = new Intent(getApplicationContext(), CropPhotoActivity.class);
                Uri selectedImage = data.getData();
                // The gallery returns a content Uri, which is resolved to a file path so that
                // CropPhotoActivity receives the same "path" extra as in the camera branch.
                String filePath = ImageUtils.getImagePathFromGallery(this, selectedImage);
                cropIntent.putExtra("path", filePath);
                startActivityForResult(cropIntent, CROP_PHOTO);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
            } else if (requestCode == CROP_PHOTO && data.hasExtra("path")) {
                //we have cropped and saved image
                try {
                    //we have image path
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("path", data.getStringExtra("path"));
                    // This is the only place RESULT_OK is set; the caller reads the cropped image
                    // path from the "path" extra.
                    setResult(Activity.RESULT_OK, resultIntent);
                    closeActivity();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, R.string.crop_fail, Toast.LENGTH_SHORT).show();
                    closeActivity();
                }
            }
        } else {
            NortatoLog.i(ProfilePictureFragment.class, "result not ok, request:" + requestCode);
        }
    }

}
