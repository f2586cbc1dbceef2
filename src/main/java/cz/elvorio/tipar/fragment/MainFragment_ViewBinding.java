/*
 * Finds MainFragment's views in the inflated layout and wires the next and register buttons to
 * onClick and submit. Every view here is required, so a missing id makes the constructor throw.
 * unbind nulls the fragment's fields, detaches both click listeners and may be called only once.
 */
package cz.elvorio.tipar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View nextButtonView;

  private View registerButtonView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
    target.versionTextView = Utils.findRequiredViewAsType(source, R.id.versionTextView, "field 'versionTextView'", TextView.class);
    target.textInputLayoutPhone = Utils.findRequiredViewAsType(source, R.id.textInputLayoutPhone, "field 'textInputLayoutPhone'", TextInputLayout.class);
    // The button is looked up once, cast into the field and kept in nextButtonView so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'onClick'");
    target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
    nextButtonView = view;
    // The debouncing listener ignores clicks that arrive before the re-enable step it posts to the
    // main thread has run, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // Same pattern as the next button, keeping registerButtonView for unbind.
    view = Utils.findRequiredView(source, R.id.registerButton, "field 'registerButton' and method 'submit'");
    target.registerButton = Utils.castView(view, R.id.registerButton, "field 'registerButton'", Button.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    target.cpLogoImageView = Utils.findRequiredViewAsType(source, R.id.cpLogoImageView, "field 'cpLogoImageView'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEditText = null;
    target.versionTextView = null;
    target.textInputLayoutPhone = null;
    target.nextButton = null;
    target.registerButton = null;
    target.cpLogoImageView = null;
    target.progressBar = null;

    // Removing the listeners drops the button views' references to the fragment.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}
