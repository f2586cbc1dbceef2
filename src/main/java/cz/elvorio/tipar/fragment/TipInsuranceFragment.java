package cz.elvorio.tipar.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.elvorio.tipar.DataRepository;
import cz.elvorio.tipar.R;
import cz.elvorio.tipar.TiparApplication;
import cz.elvorio.tipar.activity.TipFormActivity;
import cz.elvorio.tipar.db.AppDatabase;
import cz.elvorio.tipar.dto.PhoningResponseDTO;
import cz.elvorio.tipar.model.InsuranceTip;
import cz.elvorio.tipar.model.UserManager;
import cz.elvorio.tipar.ws.NewRestClient;

import java.util.Calendar;

import retrofit2.Call;

/**
 * Form for an insurance tip. Consent always comes from the checkbox, and sent tips are also stored
 * locally.
 */
public class TipInsuranceFragment extends BaseTipFragment {

    private static final String TIP_POSTED = "insurance_tip_posted";

    /**
     * Built in buildCall and reused in incrementAndClear for analytics and the local save.
     */
    private InsuranceTip insuranceData;

    @BindView(R.id.firstnameEditText)
    EditText firstnameEditText;
    @BindView(R.id.lastnameEditText)
    EditText lastnameEditText;
    @BindView(R.id.phoneEditText)
    EditText phoneEditText;
    @BindView(R.id.cityEditText)
    EditText cityEditText;

    @BindView(R.id.emailEditText)
    EditText emailEditText;

    @BindView(R.id.radioButtonLife)
    RadioButton radioButtonLife;
    @BindView(R.id.radioButtonCar)
    RadioButton radioButtonCar;
    @BindView(R.id.radioButtonEstate)
    RadioButton radioButtonEstate;
    @BindView(R.id.radioButtonOther)
    RadioButton radioButtonOther;

    @BindView(R.id.noteEditText)
    EditText noteEditText;

    @BindView(R.id.firstnameTextInputLayout)
    TextInputLayout firstnameTextInputLayout;
    @BindView(R.id.lastnameTextInputLayout)
    TextInputLayout lastnameTextInputLayout;
    @BindView(R.id.phoneTextInputLayout)
    TextInputLayout phoneTextInputLayout;
    @BindView(R.id.cityTextInputLayout)
    TextInputLayout cityTextInputLayout;
    @BindView(R.id.emailTextInputLayout)
    TextInputLayout emailTextInputLayout;
    @BindView(R.id.textInputLayoutNote)
    TextInputLayout textInputLayoutNote;

    @Override
    protected int getViewId() {
        return R.layout.fragment_tip_insurance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a TipFormActivity, or the cast below throws ClassCastException.
        View ret = super.onCreateView(inflater, container, savedInstanceState);

        ((TipFormActivity) getActivity()).initializeCityPicker(cityEditText);

        return ret;
    }

    @Override
    protected void addStars() {
        addStar(lastnameTextInputLayout);
        addStar(phoneTextInputLayout);
        addStar(cityTextInputLayout);
    }

    @Override
    protected boolean isValid() {

        // Non-short-circuit & shows every error at once. Phone is checked for presence and format.
        // First name and email are not required.
        return isNotEmpty(phoneEditText, phoneTextInputLayout) &
                isNotEmpty(lastnameEditText, lastnameTextInputLayout) &
                isPhoneValid(phoneEditText) &
                isNotEmpty(cityEditText, cityTextInputLayout);
    }

    @Override
    protected boolean privacyOk() {
        return checkBox.isChecked();
    }

    @Override
    protected Call<PhoningResponseDTO> buildCall() {
        insuranceData = new InsuranceTip();

        // The fields are filled inside the activity callback. The call is built from insuranceData
        // either way.
        onActivity(tipFormActivity -> {
            insuranceData.setFirstname(firstnameEditText.getText().toString().trim());
            insuranceData.setLastname(lastnameEditText.getText().toString().trim());
            insuranceData.setPhone(phoneEditText.getText().toString().trim());
            insuranceData.setEmail(emailEditText.getText().toString().trim());
            // The city goes out as the picked city's id, not as the typed text.
            insuranceData.setCity(tipFormActivity.pickedCity.getIntId());

            // Kinds 1–4 follow the radio buttons. With none checked, the kind is left unset.
            if (radioButtonLife.isChecked()) {
                insuranceData.setInsuranceKind(1);
            } else if (radioButtonCar.isChecked()) {
                insuranceData.setInsuranceKind(2);
            } else if (radioButtonEstate.isChecked()) {
                insuranceData.setInsuranceKind(3);
            } else if (radioButtonOther.isChecked()) {
                insuranceData.setInsuranceKind(4);
            }
            insuranceData.setNote(noteEditText.getText().toString().trim());
            insuranceData.setAuthToken(UserManager.getToken());});

        return NewRestClient.getService().sendInsurance(insuranceData);
    }

    @Override
    protected void incrementAndClear() {
        Bundle params = new Bundle();
        // The last name is logged as the analytics item name.
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,insuranceData.getLastname());
        onActivity(tipFormActivity -> {
            tipFormActivity.getFirebaseAnalytics().logEvent(TIP_POSTED,params);
        });

        UserManager.incrementInsuranceCount();
        clear(firstnameEditText, firstnameTextInputLayout);
        clear(lastnameEditText, lastnameTextInputLayout);
        clear(phoneEditText,phoneTextInputLayout);
        // City and email are not cleared, so the picked city stays for the next tip.
        clear(noteEditText,null);
        insuranceData.setDate(Calendar.getInstance().getTime());
        AppDatabase database = ((TiparApplication)TiparApplication.getContext()).getDatabase();

        // Saved on a background thread after the fields are cleared. The tip saved is the one
        // that was sent, even if the next tip is built meanwhile.
        InsuranceTip tip = insuranceData;
        AsyncTask.execute(() -> {
            DataRepository.getInstance(database).saveInsuranceTip(tip);
        });
    }

    @Override
    protected EditText getFirstEditText() {
        return firstnameEditText;
    }
}
