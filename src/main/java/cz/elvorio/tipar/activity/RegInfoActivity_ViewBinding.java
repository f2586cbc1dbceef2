/*
 * Binds RegInfoActivity's tipster button to its registerButton field and routes clicks on it to
 * submit. The view is kept so unbind can detach the listener.
 */
package cz.elvorio.tipar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

public class RegInfoActivity_ViewBinding implements Unbinder {
  private RegInfoActivity target;

  private View buttonTipsterView;

  @UiThread
  public RegInfoActivity_ViewBinding(RegInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegInfoActivity_ViewBinding(final RegInfoActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding; castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.buttonTipster, "field 'registerButton' and method 'submit'");
    target.registerButton = Utils.castView(view, R.id.buttonTipster, "field 'registerButton'", Button.class);
    buttonTipsterView = view;
    // The debouncing listener drops clicks that arrive before its reset, posted to the main
    // thread, has run, so a quick double tap calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerButton = null;

    // Removing the listener drops the reference to the activity that the view would otherwise
    // keep.
    buttonTipsterView.setOnClickListener(null);
    buttonTipsterView = null;
  }
}
