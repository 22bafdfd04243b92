/*
 * Gets a new profile picture for a caller-supplied listener, from the camera or from the gallery,
 * and sends the picked image through CropPhotoActivity before reporting the cropped file's path.
 * The two get methods store the listener and start an activity for a result. onActivityResult
 * dispatches on the request code: a camera or gallery result starts the crop activity, and the
 * crop result calls the listener. The camera's output path is kept in a static field and in the
 * saved state between the capture request and its result.
 */
package me.nortato.library.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

import me.nortato.library.R;
import me.nortato.library.activities.CropPhotoActivity;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.ImageUtils;

public class ProfilePictureFragment extends Fragment {

    /**
     * Static, so it is shared by every instance; it holds the file: URI string of the pending
     * camera output.
     */
    private static String cameraImagePath;
    private static final int NEW_PHOTO_FROM_CAMERA = 45;
    private static final int NEW_PHOTO_FROM_GALLERY = 46;
    private static final int CROP_PHOTO = 47;
    NewProfilePictureListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static path is lost with the process, so it is also kept in the saved state.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("camera_image_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_image_path", cameraImagePath);
    }

    public void getNewProfilePictureFromCamera(NewProfilePictureListener listener) {
        this.listener = listener;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles the capture intent, nothing is started and the listener is never
        // called.
        if (takePictureIntent.resolveActivity(getActivity().getApplicationContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = ImageUtils.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Prefixing file: turns the absolute path into a URI string, so /data/x.jpg
                // becomes file:/data/x.jpg, and that string is what the crop activity later
                // receives.
                cameraImagePath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                // Installing a VM policy built with no options replaces the current one, so
                // handing a file URI to another app is no longer reported by StrictMode.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivityForResult(takePictureIntent, NEW_PHOTO_FROM_CAMERA);
            }
        }
    }

    public void getNewProfilePictureFromGallery(NewProfilePictureListener listener){
        this.listener = listener;
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, NEW_PHOTO_FROM_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results of any request stop here, so the crop step never starts and
        // the listener is not called.
        if(resultCode != Activity.RESULT_OK){
            NortatoLog.i(ProfilePictureFragment.class, "result not ok, request:" + requestCode);
            return;
        }
        switch (requestCode) {
            case NEW_PHOTO_FROM_GALLERY:
                onNewPhotoFromGalleryResult(data);
                break;
            case NEW_PHOTO_FROM_CAMERA:
                onNewPhotoFromCameraResult();
                break;
            case CROP_PHOTO:
                onCropPhotoResult(data);
                break;
        }
        // Reached for every OK result, including request codes this fragment did not start.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onNewPhotoFromGalleryResult(Intent data) {
        String path = ImageUtils.getImagePathFromGallery(getActivity(), data.getData());
        if (path != null) {
            startCropPhotoActivity(path);
        }else {
            NortatoLog.e(ProfilePictureFragment.class, "null path");
        }
    }

    private void onNewPhotoFromCameraResult() {
        // Relies on cameraImagePath as set in getNewProfilePictureFromCamera or restored in
        // onCreate.
        startCropPhotoActivity(cameraImagePath);
    }

    private void startCropPhotoActivity(String path) {
        Intent intent = new Intent(getContext(), CropPhotoActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, CROP_PHOTO);
        // The transition override comes after the crop activity is started, so it applies to that
        // launch.
        getActivity().overridePendingTransition(R.anim.bottom_slide_in, R.anim.fade_none);
    }

    private void onCropPhotoResult(Intent data) {
        // A crop result without a path extra is logged and dropped.
        if (data.hasExtra("path")) {
            // The listener is the one passed to the latest get call; a fragment rebuilt by the
            // system has none.
            if (listener != null) {
                listener.onNewProfilePictureSuccess(data.getStringExtra("path"));
            }
        } else {
            NortatoLog.e(ProfilePictureFragment.class, "no path");
        }
    }

    public interface NewProfilePictureListener {
        void onNewProfilePictureSuccess(String newPath);
    }


}
