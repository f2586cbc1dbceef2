/*
 * Finds BaseTipFragment's views in the inflated layout and assigns them to its fields; checkBoxTip
 * must exist, while photoImageView may be absent and is then left null.
 */
package cz.elvorio.tipar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

public class BaseTipFragment_ViewBinding implements Unbinder {
  private BaseTipFragment target;

  @UiThread
  public BaseTipFragment_ViewBinding(BaseTipFragment target, View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBoxTip, "field 'checkBox'", CheckBox.class);
    target.photoImageView = Utils.findOptionalViewAsType(source, R.id.photoImageView, "field 'photoImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTipFragment target = this.target;
    // unbind may run once: it nulls both fields, and a second call throws because target is
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.photoImageView = null;
  }
}
