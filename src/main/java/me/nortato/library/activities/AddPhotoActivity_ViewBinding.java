/*
 * Connects AddPhotoActivity's camera, gallery and exit buttons to their click handlers, and can
 * undo those connections. The one-argument constructor searches the window's decor view. Each
 * required lookup fails if its id is missing, and the error names the handler. Listeners are
 * debounced so rapid repeat taps are filtered. unbind removes the target and all three listeners,
 * and it may run only once.
 */
package me.nortato.library.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class AddPhotoActivity_ViewBinding implements Unbinder {
  private AddPhotoActivity target;

  private View cameraButton;
  private View galleryButton;
  private View exitButton;

  @UiThread
  public AddPhotoActivity_ViewBinding(AddPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPhotoActivity_ViewBinding(final AddPhotoActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the handler so that a missing view produces a readable error.
    view = Utils.findRequiredView(source, R.id.signup_photo_camera, "method 'onCameraClick'");
    cameraButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_photo_library, "method 'onGalleryClick'");
    galleryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGalleryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_exit, "method 'onExitClick'");
    exitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    cameraButton.setOnClickListener(null);
    cameraButton = null;
    galleryButton.setOnClickListener(null);
    galleryButton = null;
    exitButton.setOnClickListener(null);
    exitButton = null;
  }
}
