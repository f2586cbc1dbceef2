package cz.elvorio.tipar.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

/**
 * Butter Knife binding for TipInsuranceFragment's own fields. The superclass binds the inherited
 * ones.
 */
public class TipInsuranceFragment_ViewBinding extends BaseTipFragment_ViewBinding {
  private TipInsuranceFragment target;

  @UiThread
  public TipInsuranceFragment_ViewBinding(TipInsuranceFragment target, View source) {
    // The base binding runs first so inherited views exist before these fields are set.
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException if the view is missing or of another type. The
    // layout must contain all of them, including the email field this fragment never validates.
    target.firstnameEditText = Utils.findRequiredViewAsType(source, R.id.firstnameEditText, "field 'firstnameEditText'", EditText.class);
    target.lastnameEditText = Utils.findRequiredViewAsType(source, R.id.lastnameEditText, "field 'lastnameEditText'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.cityEditText, "field 'cityEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.radioButtonLife = Utils.findRequiredViewAsType(source, R.id.radioButtonLife, "field 'radioButtonLife'", RadioButton.class);
    target.radioButtonCar = Utils.findRequiredViewAsType(source, R.id.radioButtonCar, "field 'radioButtonCar'", RadioButton.class);
    target.radioButtonEstate = Utils.findRequiredViewAsType(source, R.id.radioButtonEstate, "field 'radioButtonEstate'", RadioButton.class);
    target.radioButtonOther = Utils.findRequiredViewAsType(source, R.id.radioButtonOther, "field 'radioButtonOther'", RadioButton.class);
    target.noteEditText = Utils.findRequiredViewAsType(source, R.id.noteEditText, "field 'noteEditText'", EditText.class);
    target.firstnameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.firstnameTextInputLayout, "field 'firstnameTextInputLayout'", TextInputLayout.class);
    target.lastnameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.lastnameTextInputLayout, "field 'lastnameTextInputLayout'", TextInputLayout.class);
    target.phoneTextInputLayout = Utils.findRequiredViewAsType(source, R.id.phoneTextInputLayout, "field 'phoneTextInputLayout'", TextInputLayout.class);
    target.textInputLayoutNote = Utils.findRequiredViewAsType(source, R.id.textInputLayoutNote, "field 'textInputLayoutNote'", TextInputLayout.class);
    target.cityTextInputLayout = Utils.findRequiredViewAsType(source, R.id.cityTextInputLayout, "field 'cityTextInputLayout'", TextInputLayout.class);
    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.emailTextInputLayout, "field 'emailTextInputLayout'", TextInputLayout.class);
  }

  /**
   * Second and later calls throw, because target is cleared on the first call.
   */
  @Override
  public void unbind() {
    TipInsuranceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail fast.
    this.target = null;

    // Dropping the references stops the fragment from holding views after its view is destroyed.
    target.firstnameEditText = null;
    target.lastnameEditText = null;
    target.phoneEditText = null;
    target.cityEditText = null;
    target.emailEditText = null;
    target.radioButtonLife = null;
    target.radioButtonCar = null;
    target.radioButtonEstate = null;
    target.radioButtonOther = null;
    target.noteEditText = null;
    target.firstnameTextInputLayout = null;
    target.lastnameTextInputLayout = null;
    target.phoneTextInputLayout = null;
    target.textInputLayoutNote = null;
    target.cityTextInputLayout = null;
    target.emailTextInputLayout = null;

    // The base fields are released last, mirroring the constructor order.
    super.unbind();
  }
}
