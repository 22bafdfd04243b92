/*
 * Binds CropPhotoActivity. It finds the crop view and rotate button and casts them into the
 * activity's fields, wires debounced clicks to the rotate, back and crop handlers, and resolves
 * buttonColour from resources. The clickable views are kept here so unbind can detach their
 * listeners. unbind clears the view fields and listeners and may run only once.
 */
package me.nortato.library.activities;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edmodo.cropper.CropImageView;

import me.nortato.library.R;

public class CropPhotoActivity_ViewBinding implements Unbinder {
  private CropPhotoActivity target;

  private View rotateButtonView;
  private View backCropButtonView;
  private View cropButtonView;

  @UiThread
  public CropPhotoActivity_ViewBinding(CropPhotoActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropPhotoActivity_ViewBinding(final CropPhotoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.CropImageView, "field 'cropImageView'");
    target.cropImageView = Utils.castView(view, R.id.CropImageView, "field 'cropImageView'", CropImageView.class);
    view = Utils.findRequiredView(source, R.id.crop_rotate_button, "field 'rotateButton' and method 'onRotateClick'");
    target.rotateButton = Utils.castView(view, R.id.crop_rotate_button, "field 'rotateButton'", ImageView.class);
    rotateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateClick();
      }
    });
    // The back and crop buttons have no activity field. They are bound only for clicks, so this
    // object holds the only reference used for unbinding.
    view = Utils.findRequiredView(source, R.id.back_crop_button, "method 'onBackClick'");
    backCropButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_crop, "method 'onCropClick'");
    cropButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCropClick();
      }
    });

    // The colour is resolved through the root view's context. It is a plain int, so unbind leaves
    // it in place.
    Context context = source.getContext();
    target.buttonColour = ContextCompat.getColor(context, R.color.white_secondary);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropPhotoActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropImageView = null;
    target.rotateButton = null;

    rotateButtonView.setOnClickListener(null);
    rotateButtonView = null;
    backCropButtonView.setOnClickListener(null);
    backCropButtonView = null;
    cropButtonView.setOnClickListener(null);
    cropButtonView = null;
  }
}
