/*
 * Wires a PinFragment to its inflated layout: the constructor looks up five required views by id,
 * stores them in the fragment's fields and routes clicks on the login and generate-again buttons
 * to the fragment's single onClick(View), which must tell the two apart by the view it receives.
 * unbind reverses this and can succeed only once per binding.
 */
package cz.elvorio.tipar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

public class PinFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks the binding as already released and a second unbind
   * throws.
   */
  private PinFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still detach the listener after the
   * fragment's references are nulled.
   */
  private View loginButtonView;

  private View generateAgainButtonView;

  @UiThread
  public PinFragment_ViewBinding(final PinFragment target, View source) {
    this.target = target;

    View view;
    target.pinTextView = Utils.findRequiredViewAsType(source, R.id.pinTextView, "field 'pinTextView'", EditText.class);
    // Looked up as a plain View first so one lookup serves both the typed field and the listener;
    // a missing id makes Butter Knife throw with this description.
    view = Utils.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'onClick'");
    target.loginButton = Utils.castView(view, R.id.loginButton, "field 'loginButton'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.generateAgainButton, "field 'generateAgainButton' and method 'onClick'");
    target.generateAgainButton = Utils.castView(view, R.id.generateAgainButton, "field 'generateAgainButton'", Button.class);
    generateAgainButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.generateAgainProgressBar = Utils.findRequiredViewAsType(source, R.id.generateAgainProgressBar, "field 'generateAgainProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinTextView = null;
    target.loginButton = null;
    target.progressBar = null;
    target.generateAgainButton = null;
    target.generateAgainProgressBar = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    generateAgainButtonView.setOnClickListener(null);
    generateAgainButtonView = null;
  }
}
