/*
 * Wires a RegFragment to its inflated layout: the constructor fills the fragment's thirteen view
 * fields from required views, failing if any id is absent or of the wrong type, and routes
 * debounced clicks on the send button to submit. unbind nulls those fields and detaches the
 * listener, and because it also clears target, a second call throws IllegalStateException.
 */
package cz.elvorio.tipar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

public class RegFragment_ViewBinding implements Unbinder {
  private RegFragment target;

  /**
   * Held here so unbind can still reach the button to remove its listener after the fragment's
   * sendButton field is nulled.
   */
  private View sendButtonView;

  @UiThread
  public RegFragment_ViewBinding(final RegFragment target, View source) {
    this.target = target;

    View view;
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.firstNameEditText, "field 'firstNameEditText'", EditText.class);
    target.surnameEditText = Utils.findRequiredViewAsType(source, R.id.surnameEditText, "field 'surnameEditText'", EditText.class);
    target.birthdayEditText = Utils.findRequiredViewAsType(source, R.id.birthdayEditText, "field 'birthdayEditText'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.cityEditText, "field 'cityEditText'", EditText.class);
    target.streetEditText = Utils.findRequiredViewAsType(source, R.id.streetEditText, "field 'streetEditText'", EditText.class);
    target.brokerEditText = Utils.findRequiredViewAsType(source, R.id.brokerEditText, "field 'brokerEditText'", EditText.class);
    target.externalIdTextInputLayout = Utils.findRequiredViewAsType(source, R.id.externalIdTextInputLayout, "field 'externalIdTextInputLayout'", TextInputLayout.class);
    target.cpLogoImageView = Utils.findRequiredViewAsType(source, R.id.cpLogoImageView, "field 'cpLogoImageView'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Found as a plain View so one lookup serves both the typed field and the click listener.
    view = Utils.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'submit'");
    target.sendButton = Utils.castView(view, R.id.sendButton, "field 'sendButton'", Button.class);
    sendButtonView = view;
    // Butter Knife's debouncing listener drops further clicks until the main thread has handled
    // the current one, so rapid taps do not run submit twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegFragment target = this.target;
    // target doubles as the bound flag: it is read and cleared first, so a second call fails
    // before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstNameEditText = null;
    target.surnameEditText = null;
    target.birthdayEditText = null;
    target.phoneEditText = null;
    target.emailEditText = null;
    target.cityEditText = null;
    target.streetEditText = null;
    target.brokerEditText = null;
    target.externalIdTextInputLayout = null;
    target.cpLogoImageView = null;
    target.progressBar = null;
    target.sendButton = null;
    target.checkBox = null;

    // Removing the listener releases the anonymous class's reference to the fragment, which the
    // button would otherwise keep holding.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
