/*
 * Login screen that takes a phone number and asks the server to send an authorisation code to it.
 * The number is prefilled from UserManager; pressing next strips spaces and accepts either nine
 * digits or twelve digits starting with 000, and in the twelve-digit case it marks the origin as
 * CP and drops the prefix. While the request runs both buttons are hidden behind a progress bar; a
 * 200 stores the number and opens PinActivity, while any other status or a failure opens
 * registration with the number instead.
 */
package cz.elvorio.tipar.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.activity.PinActivity;
import cz.elvorio.tipar.activity.RegFormActivity;
import cz.elvorio.tipar.model.UserManager;
import cz.elvorio.tipar.util.TextWatcherAdapter;
import cz.elvorio.tipar.ws.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFragment extends Fragment {

    @BindView(R.id.phoneEditText)
    EditText phoneEditText;
    @BindView(R.id.versionTextView)
    TextView versionTextView;
    @BindView(R.id.textInputLayoutPhone)
    TextInputLayout textInputLayoutPhone;
    @BindView(R.id.nextButton)
    Button nextButton;
    @BindView(R.id.registerButton)
    Button registerButton;
    @BindView(R.id.cpLogoImageView)
    ImageView cpLogoImageView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);
        phoneEditText.setText(UserManager.getPhoneNumber());
        try {
            String version = getActivity().getPackageManager().
                    getPackageInfo(getActivity().getPackageName(), 0).versionName;
            // The version name from the package manager follows the fixed prefix; if the package
            // lookup fails the text view keeps its layout text.
            versionTextView.setText("verze " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        phoneEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The logo shows only while the typed text begins with 000, the same prefix
                // onClick accepts for twelve-digit numbers.
                cpLogoImageView.setVisibility(editable.toString().startsWith("000") ?
                        View.VISIBLE : View.GONE);
            }
        });
        return view;
    }

    /**
     * Called from outside to flag the phone field when the stored token has expired; it changes
     * only the error text.
     */
    public void invalidTokenError() {
        textInputLayoutPhone.setError(getString(R.string.error_token_expired));
    }

    @OnClick(R.id.registerButton)
    void submit() {
        Intent intent = new Intent(getActivity(), RegFormActivity.class);
        // Passes the field text as typed, spaces included, unlike onClick, which removes them.
        intent.putExtra("phone_number", phoneEditText.getText().toString());
        startActivity(intent);
    }

    @OnClick(R.id.nextButton)
    public void onClick() {
        // Writing the stripped text back also re-runs the text watcher, so the logo reflects the
        // cleaned number.
        phoneEditText.setText(phoneEditText.getText().toString().replace(" ", ""));
        String phone_number = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone_number)) {
            textInputLayoutPhone.setError(getString(R.string.must_be_filled));
            return;
        }
        // String.matches needs the whole string to match, so only nine or twelve digits pass; e.g.
        // 12345 or an eleven-digit number gets the nine-digits error.
        if (!phone_number.matches("^[0-9]{9}|[0-9]{12}$")) {
            textInputLayoutPhone.setError(getString(R.string.enter_9_digits));
            return;
        }
        // Example: 000123456789 passes, sets origin CP and is sent as 123456789, while
        // 420123456789 is rejected with the prefix error.
        if (phone_number.length() == 12) {
            if (!phone_number.startsWith("000")) {
                textInputLayoutPhone.setError(getString(R.string.enter_correct_prefix));
                return;
            }
            UserManager.setOrigin(UserManager.TipsterOrigin.CP);
            phone_number = phone_number.substring(3);
        }
        // Hiding both buttons blocks a second request or a jump to registration until a callback
        // restores them.
        nextButton.setVisibility(View.GONE);
        registerButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Effectively final copy for the callback, since phone_number may have been reassigned
        // above.
        final String finalPhone_number = phone_number;
        RestClient.getService().sendAuthorisationCode(phone_number).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                nextButton.setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (response.raw().code() == 200) {
                    // The number is stored only after the server accepts it, so a rejected attempt
                    // leaves the previously stored number.
                    UserManager.setPhoneNumber(finalPhone_number);
                    // A screen that has gone in the meantime opens nothing.
                    if (getActivity() == null)
                        return;
                    Intent intent = new Intent(getActivity(), PinActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing PinActivity in the task and
                    // removes activities above it instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    // Any status but 200, e.g. 404, sends the user to registration with the
                    // cleaned number.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.authorization_required), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getActivity(), RegFormActivity.class);
                        intent.putExtra("phone_number", finalPhone_number);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                nextButton.setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // A transport failure stores an empty token before redirecting to registration.
                UserManager.setToken("");
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.authorization_required), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), RegFormActivity.class);
                    intent.putExtra("phone_number", finalPhone_number);
                    startActivity(intent);
                }
            }
        });
    }
}
