/*
 * Connects EstateTypeActivity's four category radio buttons, the subtype list and its heading to
 * the views with matching ids, and clears them again. Lookups go through findRequiredViewAsType,
 * so a missing id or a wrong view type fails at binding time rather than on first use.
 */
package cz.elvorio.tipar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

public class EstateTypeActivity_ViewBinding implements Unbinder {
  private EstateTypeActivity target;

  @UiThread
  public EstateTypeActivity_ViewBinding(EstateTypeActivity target) {
    // The one-argument form searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EstateTypeActivity_ViewBinding(EstateTypeActivity target, View source) {
    this.target = target;

    target.radioByty = Utils.findRequiredViewAsType(source, R.id.radioButton3, "field 'radioByty'", RadioButton.class);
    target.radioDomy = Utils.findRequiredViewAsType(source, R.id.radioButton4, "field 'radioDomy'", RadioButton.class);
    target.radioPozemky = Utils.findRequiredViewAsType(source, R.id.radioButton5, "field 'radioPozemky'", RadioButton.class);
    target.radioKomercni = Utils.findRequiredViewAsType(source, R.id.radioButton6, "field 'radioKomercni'", RadioButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.typeTextView = Utils.findRequiredViewAsType(source, R.id.typeTextView, "field 'typeTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EstateTypeActivity target = this.target;
    // A null target means unbind already ran. Repeating it throws IllegalStateException instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the activity's references are nulled. The views themselves are not changed.
    target.radioByty = null;
    target.radioDomy = null;
    target.radioPozemky = null;
    target.radioKomercni = null;
    target.recyclerView = null;
    target.typeTextView = null;
  }
}
