/*
 * Looks up the three EditText views of RegFormActivity by id and assigns them to its
 * package-private fields; unbind sets them back to null.
 */
package cz.elvorio.tipar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

public class RegFormActivity_ViewBinding implements Unbinder {
  private RegFormActivity target;

  @UiThread
  public RegFormActivity_ViewBinding(RegFormActivity target) {
    // Uses the window's decor view as the search root, so the views are found only once
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegFormActivity_ViewBinding(RegFormActivity target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the view is absent or is not an EditText.
    target.birthdayEditText = Utils.findRequiredViewAsType(source, R.id.birthdayEditText, "field 'birthdayEditText'", EditText.class);
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.cityEditText, "field 'cityEditText'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegFormActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.birthdayEditText = null;
    target.cityEditText = null;
    target.phoneEditText = null;
  }
}
