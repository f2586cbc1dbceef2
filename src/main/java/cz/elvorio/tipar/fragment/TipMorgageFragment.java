/*
 * Collects a mortgage tip from a form, validates it, sends it to the server, then logs it, counts
 * it, clears the personal fields and stores a dated copy in the local database. The overridden
 * methods split the work: addStars and isValid cover the required fields, privacyOk reports the
 * consent box, buildCall fills mortgageData and returns the request, and incrementAndClear reads
 * that same mortgageData. So buildCall has to run before incrementAndClear. The city comes from
 * the host activity's picker, which onCreateView attaches to the city field.
 */
package cz.elvorio.tipar.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.elvorio.tipar.DataRepository;
import cz.elvorio.tipar.R;
import cz.elvorio.tipar.TiparApplication;
import cz.elvorio.tipar.activity.TipFormActivity;
import cz.elvorio.tipar.db.AppDatabase;
import cz.elvorio.tipar.dto.PhoningResponseDTO;
import cz.elvorio.tipar.model.MortgageTip;
import cz.elvorio.tipar.model.UserManager;
import cz.elvorio.tipar.ws.NewRestClient;

import java.util.Calendar;

import retrofit2.Call;

public class TipMorgageFragment extends BaseTipFragment {

    /**
     * Event name logged to Firebase Analytics once for each tip that reaches incrementAndClear.
     */
    private static final String TIP_POSTED = "mortgage_tip_posted";

    @BindView(R.id.firstnameEditText)
    EditText firstnameEditText;
    @BindView(R.id.lastnameEditText)
    EditText lastnameEditText;
    @BindView(R.id.phoneEditText)
    EditText phoneEditText;
    @BindView(R.id.morgageEditText)
    EditText morgageEditText;
    @BindView(R.id.estateEditText)
    EditText estateEditText;
    @BindView(R.id.cityEditText)
    EditText cityEditText;
    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.noteEditText)
    EditText noteEditText;

    @BindView(R.id.firstnameTextInputLayout)
    TextInputLayout firstnameTextInputLayout;
    @BindView(R.id.lastnameTextInputLayout)
    TextInputLayout lastnameTextInputLayout;
    @BindView(R.id.phoneTextInputLayout)
    TextInputLayout phoneTextInputLayout;
    @BindView(R.id.textInputLayoutNote)
    TextInputLayout textInputLayoutNote;
    @BindView(R.id.morgageTextInputLayout)
    TextInputLayout morgageTextInputLayout;
    @BindView(R.id.estateTextInputLayout)
    TextInputLayout estateTextInputLayout;
    @BindView(R.id.cityTextInputLayout)
    TextInputLayout cityTextInputLayout;
    @BindView(R.id.emailTextInputLayout)
    TextInputLayout emailTextInputLayout;

    /**
     * Tip built by the latest buildCall and read again by incrementAndClear for its last name and
     * date, so it stays null until buildCall has run once.
     */
    private MortgageTip mortgageData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ((TipFormActivity)getActivity()).initializeCityPicker(cityEditText);
        return rootView;
    }

    @Override
    protected void addStars() {
        // Marks last name, phone and city as required, the same three fields isValid checks for
        // emptiness.
        addStar(lastnameTextInputLayout);
        addStar(phoneTextInputLayout);
        addStar(cityTextInputLayout);
    }

    @Override
    protected boolean isValid() {
        // The non-short-circuit & runs all four checks even after one fails, so each can report on
        // its own field instead of stopping at the first error. The phone is checked twice, once
        // for emptiness and once for format.
        return isNotEmpty(phoneEditText, phoneTextInputLayout)
                & isNotEmpty(lastnameEditText, lastnameTextInputLayout)
                & isPhoneValid(phoneEditText)
                & isNotEmpty(cityEditText, cityTextInputLayout);
    }

    @Override
    protected Call<PhoningResponseDTO> buildCall() {
        // Each call starts from a new object, so values from an earlier tip never carry over into
        // this request.
        mortgageData = new MortgageTip();
        onActivity(activity -> {
            mortgageData.setFirstname(firstnameEditText.getText().toString().trim());
            mortgageData.setLastname(lastnameEditText.getText().toString().trim());
            mortgageData.setPhone(phoneEditText.getText().toString().trim());
            mortgageData.setEmail(emailEditText.getText().toString().trim());
            mortgageData.setMortgage(morgageEditText.getText().toString().trim());
            mortgageData.setPrice(estateEditText.getText().toString().trim());
            mortgageData.setNote(noteEditText.getText().toString().trim());
            // The city is sent as the id of the city picked in the activity, not as the text shown
            // in cityEditText.
            mortgageData.setCity(activity.pickedCity.getIntId());
            mortgageData.setAuthToken(UserManager.getToken());
        });
        return NewRestClient.getService().sendMortage(mortgageData);
    }

    @Override
    protected void incrementAndClear() {
        Bundle params = new Bundle();
        // The event carries the last name from mortgageData rather than from the field, which is
        // cleared a few lines below.
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, mortgageData.getLastname());
        onActivity(activity -> activity.getFirebaseAnalytics().logEvent(TIP_POSTED, params));
        UserManager.incrementMortgageCount();
        // Only first name, last name, phone and note are cleared; city, email, mortgage and estate
        // values stay filled for the next tip.
        clear(firstnameEditText, firstnameTextInputLayout);
        clear(lastnameEditText, lastnameTextInputLayout);
        clear(phoneEditText, phoneTextInputLayout);
        clear(noteEditText, null);
        // The date is set at this step, so the stored copy records when this method ran, not when
        // buildCall built the tip.
        mortgageData.setDate(Calendar.getInstance().getTime());
        // The database is taken from the application, so the tip is stored even when the answer
        // comes after the screen has gone. The save then runs on AsyncTask's background executor,
        // off the main thread, with this tip even if the next one is built meanwhile.
        AppDatabase appDatabase = ((TiparApplication) TiparApplication.getContext()).getDatabase();
        MortgageTip tip = mortgageData;
        AsyncTask.execute(() -> {
            DataRepository.getInstance(appDatabase).saveMortgageTip(tip);
        });
    }

    @Override
    protected boolean privacyOk() {
        // Returns true only while the inherited checkBox is ticked.
        return checkBox.isChecked();
    }

    @Override
    protected EditText getFirstEditText() {
        return firstnameEditText;
    }

    @Override
    protected int getViewId() {
        // Layout used for this form; it must contain every id bound in this class.
        return R.layout.fragment_tip_morgage;
    }

}
