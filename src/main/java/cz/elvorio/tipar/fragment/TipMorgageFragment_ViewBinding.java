/*
 * Binds the mortgage form's views into the fragment's fields and clears them again on unbind. The
 * constructor first lets the base binding fill the inherited fields, then looks up the sixteen
 * views declared here by id. unbind runs in the reverse order, clearing this class's fields before
 * handing over to the base class. One binding object serves one bind and one unbind.
 */
package cz.elvorio.tipar.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

public class TipMorgageFragment_ViewBinding extends BaseTipFragment_ViewBinding {
  private TipMorgageFragment target;

  @UiThread
  public TipMorgageFragment_ViewBinding(TipMorgageFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup requires a view with that id in source and of the given type; otherwise Butter
    // Knife throws an IllegalStateException that names the quoted field, so a layout missing one
    // of these ids fails at bind time instead of leaving a null field.
    target.firstnameEditText = Utils.findRequiredViewAsType(source, R.id.firstnameEditText, "field \'firstnameEditText\'", EditText.class);
    target.lastnameEditText = Utils.findRequiredViewAsType(source, R.id.lastnameEditText, "field \'lastnameEditText\'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field \'phoneEditText\'", EditText.class);
    target.morgageEditText = Utils.findRequiredViewAsType(source, R.id.morgageEditText, "field \'morgageEditText\'", EditText.class);
    target.estateEditText = Utils.findRequiredViewAsType(source, R.id.estateEditText, "field \'estateEditText\'", EditText.class);
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.cityEditText, "field \'cityEditText\'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field \'emailEditText\'", EditText.class);
    target.noteEditText = Utils.findRequiredViewAsType(source, R.id.noteEditText, "field \'noteEditText\'", EditText.class);
    target.firstnameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.firstnameTextInputLayout, "field \'firstnameTextInputLayout\'", TextInputLayout.class);
    target.lastnameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.lastnameTextInputLayout, "field \'lastnameTextInputLayout\'", TextInputLayout.class);
    target.phoneTextInputLayout = Utils.findRequiredViewAsType(source, R.id.phoneTextInputLayout, "field \'phoneTextInputLayout\'", TextInputLayout.class);
    target.textInputLayoutNote = Utils.findRequiredViewAsType(source, R.id.textInputLayoutNote, "field \'textInputLayoutNote\'", TextInputLayout.class);
    target.morgageTextInputLayout = Utils.findRequiredViewAsType(source, R.id.morgageTextInputLayout, "field \'morgageTextInputLayout\'", TextInputLayout.class);
    target.estateTextInputLayout = Utils.findRequiredViewAsType(source, R.id.estateTextInputLayout, "field \'estateTextInputLayout\'", TextInputLayout.class);
    target.cityTextInputLayout = Utils.findRequiredViewAsType(source, R.id.cityTextInputLayout, "field \'cityTextInputLayout\'", TextInputLayout.class);
    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.emailTextInputLayout, "field \'emailTextInputLayout\'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    TipMorgageFragment target = this.target;
    // A second unbind is an error rather than a silent no-op, because target was already set to
    // null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the fragment from holding views after they are gone; the
    // fields stay null until a new binding is made.
    target.firstnameEditText = null;
    target.lastnameEditText = null;
    target.phoneEditText = null;
    target.morgageEditText = null;
    target.estateEditText = null;
    target.cityEditText = null;
    target.emailEditText = null;
    target.noteEditText = null;
    target.firstnameTextInputLayout = null;
    target.lastnameTextInputLayout = null;
    target.phoneTextInputLayout = null;
    target.textInputLayoutNote = null;
    target.morgageTextInputLayout = null;
    target.estateTextInputLayout = null;
    target.cityTextInputLayout = null;
    target.emailTextInputLayout = null;

    // The inherited fields are cleared last, after this class's own.
    super.unbind();
  }
}
