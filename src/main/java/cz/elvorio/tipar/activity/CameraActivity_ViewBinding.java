/*
 * Connects CameraActivity's five view fields to the views with matching ids, and clears them
 * again. Each lookup goes through findRequiredViewAsType, which fails at binding time if the id is
 * missing or the view has another type. unbind nulls the fields and the stored target, so the
 * activity no longer holds its views.
 */
package cz.elvorio.tipar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.cameraview.CameraView;

import cz.elvorio.tipar.R;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    // The one-argument form searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
    target.takePictureImageView = Utils.findRequiredViewAsType(source, R.id.takePictureImageView, "field 'takePictureImageView'", ImageView.class);
    target.switchFrontBackCamImageView = Utils.findRequiredViewAsType(source, R.id.switchFrontBackCamImageView, "field 'switchFrontBackCamImageView'", ImageView.class);
    target.switchFlashImageView = Utils.findRequiredViewAsType(source, R.id.switchFlashImageView, "field 'switchFlashImageView'", ImageView.class);
    target.closeButtonImageView = Utils.findRequiredViewAsType(source, R.id.closeButtonImageView, "field 'closeButtonImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    // A null target means unbind already ran. A second call throws IllegalStateException rather
    // than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraView = null;
    target.takePictureImageView = null;
    target.switchFrontBackCamImageView = null;
    target.switchFlashImageView = null;
    target.closeButtonImageView = null;
  }
}
