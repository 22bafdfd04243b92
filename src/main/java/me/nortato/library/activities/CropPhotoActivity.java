/*
 * Loads the image named by the "path" extra and shows it in a fixed square crop area, where the
 * user can rotate it by 90 degrees. Cropping writes a JPEG to customer.jpg in the external cache
 * and returns its absolute path as the "path" result extra. The result is set to canceled first,
 * so any exit other than a successful crop reports cancellation.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import me.nortato.library.R;
import me.nortato.library.fragments.modals.CropFailedModalFragment;
import me.nortato.library.other.ImageUtils;

public class CropPhotoActivity extends FragmentActivity {

  @BindView(R.id.CropImageView)
  CropImageView cropImageView;

  @BindView(R.id.crop_rotate_button)
  ImageView rotateButton;

  @BindColor(R.color.white_secondary)
  int buttonColour;

  private String imagePath;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.crop_activity);

    ButterKnife.bind(this);

    // Setting canceled first means back, the close button and load failures all report
    // RESULT_CANCELED. Only onCropClick overwrites it with RESULT_OK.
    setResult(RESULT_CANCELED);

    Bitmap bitmap = null;

    try {
      imagePath = getIntent().getStringExtra("path");
      // The path is first read as a URI string. If that raises FileNotFoundException, the same
      // string is retried as a plain file path.
      try {
        bitmap = ImageUtils.handleSamplingAndRotationBitmap(getApplicationContext(), Uri.parse(imagePath));
      } catch (FileNotFoundException e) {
        bitmap = ImageUtils.handleSamplingAndRotationBitmap(getApplicationContext(), Uri.fromFile(new File(imagePath)));
      }

      cropImageView.setAspectRatio(1, 1);
      cropImageView.setFixedAspectRatio(true);
      cropImageView.setRotation(0);
      cropImageView.setImageBitmap(bitmap);
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(this, R.string.crop_fail, Toast.LENGTH_SHORT).show();
      closeActivity();
    }
  }

  @OnClick(R.id.back_crop_button)
  void onBackClick() {
    closeActivity();
  }

  @OnClick(R.id.crop_rotate_button)
  void onRotateClick() {
    cropImageView.rotateImage(90);
  }

  @OnClick(R.id.button_crop)
  void onCropClick() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      Bitmap cropped = cropImageView.getCroppedImage();
      // The crop is compressed as JPEG at quality 90 out of 100 into memory before any file is
      // touched.
      cropped.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
      byte[] jpegBytes = bytes.toByteArray();

      // The file name is fixed, so each crop overwrites the previous one. Opening with append
      // false truncates any old content.
      File croppedFile = new File(getApplicationContext().getExternalCacheDir() + File.separator + "customer.jpg");
      croppedFile.createNewFile();
      // The stream is closed even when the write fails
      try (FileOutputStream fo = new FileOutputStream(croppedFile, false)) {
        fo.write(jpegBytes);
        // flushes memory
        fo.flush();
      }

      Intent data = new Intent();
      data.putExtra("path", croppedFile.getAbsolutePath());

      // The result must be set before finish so the caller receives the path.
      setResult(RESULT_OK, data);

      closeActivity();
    } catch (Exception ioe) {
      new CropFailedModalFragment().show(getSupportFragmentManager());
      ioe.printStackTrace();
    }
  }

  protected void closeActivity() {
    finish();
    // Calling this right after finish replaces the default exit transition with a fade-out.
    overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
  }

  @Override
  public void onBackPressed() {
    closeActivity();
  }
}
