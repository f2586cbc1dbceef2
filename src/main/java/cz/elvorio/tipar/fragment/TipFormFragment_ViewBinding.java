package cz.elvorio.tipar.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

/**
 * Butter Knife binding for TipFormFragment's own fields. The superclass binds the inherited ones.
 */
public class TipFormFragment_ViewBinding extends BaseTipFragment_ViewBinding {
  private TipFormFragment target;

  @UiThread
  public TipFormFragment_ViewBinding(TipFormFragment target, View source) {
    // The base binding runs first so inherited views exist before these fields are set.
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException if the view is missing or of another type. The
    // layout must contain the agreement views even for users who never see them.
    target.agreementLayout = Utils.findRequiredViewAsType(source, R.id.agreementLayout, "field 'agreementLayout'", ViewGroup.class);
    target.agreementButton = Utils.findRequiredViewAsType(source, R.id.agreementButton, "field 'agreementButton'", Button.class);
    target.clientNameEditText = Utils.findRequiredViewAsType(source, R.id.clientNameEditText, "field 'clientNameEditText'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.cityEditText, "field 'cityEditText'", EditText.class);
    target.streetEditText = Utils.findRequiredViewAsType(source, R.id.streetEditText, "field 'streetEditText'", EditText.class);
    target.noteEditText = Utils.findRequiredViewAsType(source, R.id.noteEditText, "field 'noteEditText'", EditText.class);
    target.typeEditText = Utils.findRequiredViewAsType(source, R.id.typeEditText, "field 'typeEditText'", EditText.class);
    target.typeTextInputLayout = Utils.findRequiredViewAsType(source, R.id.typeTextInputLayout, "field 'typeTextInputLayout'", TextInputLayout.class);
    target.nameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.nameTextInputLayout, "field 'nameTextInputLayout'", TextInputLayout.class);
    target.phoneTextInputLayout = Utils.findRequiredViewAsType(source, R.id.phoneTextInputLayout, "field 'phoneTextInputLayout'", TextInputLayout.class);
    target.cityTextInputLayout = Utils.findRequiredViewAsType(source, R.id.cityTextInputLayout, "field 'cityTextInputLayout'", TextInputLayout.class);
    target.streetTextInputLayout = Utils.findRequiredViewAsType(source, R.id.streetTextInputLayout, "field 'streetTextInputLayout'", TextInputLayout.class);
    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.emailTextInputLayout, "field 'emailTextInputLayout'", TextInputLayout.class);
    target.estateForm = Utils.findRequiredViewAsType(source, R.id.estateFormLayout, "field 'estateForm'", LinearLayout.class);
  }

  /**
   * Second and later calls throw, because target is cleared on the first call.
   */
  @Override
  public void unbind() {
    TipFormFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail fast instead of nulling twice.
    this.target = null;

    // Dropping the references stops the fragment from holding views after its view is destroyed.
    target.agreementLayout = null;
    target.agreementButton = null;
    target.clientNameEditText = null;
    target.phoneEditText = null;
    target.emailEditText = null;
    target.cityEditText = null;
    target.streetEditText = null;
    target.noteEditText = null;
    target.typeEditText = null;
    target.typeTextInputLayout = null;
    target.nameTextInputLayout = null;
    target.phoneTextInputLayout = null;
    target.cityTextInputLayout = null;
    target.streetTextInputLayout = null;
    target.emailTextInputLayout = null;
    target.estateForm = null;

    // The base fields are released last, mirroring the constructor order.
    super.unbind();
  }
}
