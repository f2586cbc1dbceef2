/*
 * Runs a registration form: submit reads and validates the fields, builds a RegData and posts it
 * through RestClient, and on HTTP 200 showActivePin asks the service to send an authorisation code
 * to the entered phone before opening PinActivity. The fragment relies on its host being a
 * RegFormActivity whose pickedCity supplies the city and district ids, and on UserManager's
 * origin, which for CP both reveals the external id field and logo and makes that id required.
 * While a request is in flight the progress bar replaces the send button, and the callbacks swap
 * them back when a step fails or PinActivity has been started.
 */
package cz.elvorio.tipar.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.activity.PinActivity;
import cz.elvorio.tipar.activity.RegFormActivity;
import cz.elvorio.tipar.model.RegAddress;
import cz.elvorio.tipar.model.RegData;
import cz.elvorio.tipar.model.UserManager;
import cz.elvorio.tipar.ws.RestClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegFragment extends Fragment {
    @BindView(R.id.firstNameEditText)
    EditText firstNameEditText;
    @BindView(R.id.surnameEditText)
    EditText surnameEditText;
    @BindView(R.id.birthdayEditText)
    EditText birthdayEditText;
    @BindView(R.id.phoneEditText)
    EditText phoneEditText;
    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.cityEditText)
    EditText cityEditText;
    @BindView(R.id.streetEditText)
    EditText streetEditText;
    @BindView(R.id.brokerEditText)
    EditText brokerEditText;
    @BindView(R.id.externalIdTextInputLayout)
    TextInputLayout externalIdTextInputLayout;
    @BindView(R.id.cpLogoImageView)
    ImageView cpLogoImageView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.sendButton)
    Button sendButton;
    @BindView(R.id.checkBox)
    CheckBox checkBox;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields annotated with BindView stay null until this bind call, so nothing may touch them
        // earlier.
        View view = inflater.inflate(R.layout.fragment_reg, container, false);
        ButterKnife.bind(this, view);
        SpannableString spannableString = new SpannableString("Souhlas\u00edm se zpracov\u00e1n\u00edm osobn\u00edch \u00fadaj\u016f*");
        // The underline spans the whole label, from index 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        checkBox.setText(spannableString);
        // The listener runs after the box has toggled, so the dialog appears only when a click
        // ticks it; unticking shows nothing.
        checkBox.setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
                builder.setMessage("Spole\u010dnost Alfa Nemovitosti zpracov\u00e1v\u00e1 osobn\u00ed \u00fadaje Tipa\u0159e v rozsahu: jm\u00e9no, p\u0159\u00edjmen\u00ed, datum narozen\u00ed, adresa bydli\u0161t\u011b, obchodn\u00ed firma, n\u00e1zev, s\u00eddlo, elektronick\u00e1 adresa, telefonn\u00ed \u010d\u00edslo, bankovn\u00ed spojen\u00ed, a to za \u00fa\u010delem pln\u011bn\u00ed povinnost\u00ed vypl\u00fdvaj\u00edc\u00edch z uzav\u0159en\u00e9ho registra\u010dn\u00edho formul\u00e1\u0159e.\n\n\u00dapln\u00e9 zn\u011bn\u00ed pravidel ochrany soukrom\u00ed naleznete na www.alfa-nemovitosti.example/ochrana-soukromi.");
                builder.setPositiveButton("Rozum\u00edm", null);
                builder.show();
            }
        });

        if (UserManager.getOrigin() == UserManager.TipsterOrigin.CP) {
            externalIdTextInputLayout.setVisibility(View.VISIBLE);
            cpLogoImageView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @OnClick(R.id.sendButton)
    public void submit() {
        String firstName = firstNameEditText.getText().toString();
        String surname = surnameEditText.getText().toString();
        // Parses day.month.year without padding and re-emits it as year-month-day, e.g. "5.3.1990"
        // becomes "1990-03-05"; empty or unparseable text leaves birthday null, so no birth date
        // is sent.
        Date birthdayDate = stringToDate(birthdayEditText.getText().toString());
        String birthday = null;
        if (birthdayDate != null) {
            birthday = dateToString(birthdayDate);
        }
        String email = emailEditText.getText().toString();
        // Spaces are stripped in the field itself so isValidPhone below checks the same text that
        // is sent, e.g. "777 123 456" becomes "777123456".
        phoneEditText.setText(phoneEditText.getText().toString().replace(" ", ""));
        String mobile = phoneEditText.getText().toString().trim();

        // street name and house number (last word)
        String houseNumber = null;
        String street = null;
        int districtId = 0;
        int cityId = 0;
        // E.g. "Nova Ulice 12" gives street "Nova Ulice" and house number "12", the street tokens
        // rejoined with single spaces; a single word or empty input leaves both null.
        String[] splitStreetString = streetEditText.getText().toString().split("\\s+");
        if (splitStreetString.length > 1) {
            street = "";
            for (int i = 0; i < splitStreetString.length - 1; i++) {
                street = street + splitStreetString[i];
                if (i != splitStreetString.length - 2) {
                    street = street + " ";
                }
            }
            houseNumber = splitStreetString[splitStreetString.length - 1];
        }

        // Every validator runs before the results are combined, so all invalid fields show their
        // errors in one pass instead of stopping at the first.
        boolean phoneIsValid = isValidPhone(phoneEditText);
        boolean emailIsValid = isValidEmail(emailEditText);
        boolean firstNameIsValid = isValidRequired(firstNameEditText);
        boolean surnameNameIsValid = isValidRequired(surnameEditText);
        boolean externalIdIsValid = true;
        if (UserManager.getOrigin() == UserManager.TipsterOrigin.CP) {
            externalIdIsValid = isValidExternalId(externalIdTextInputLayout.getEditText());
        }
        boolean cityIsValid = true;
        // The cast fails if the fragment is hosted by another activity; cityId and districtId stay
        // 0 unless a city was picked, and submission then stops anyway.
        RegFormActivity regFormActivity = (RegFormActivity) getActivity();
        // With an empty field isValidRequired sets the must-be-filled error; only typed text
        // without a picked city gets the pick-from-list message.
        if (regFormActivity.pickedCity != null) {
            cityIsValid = true;
            cityId = regFormActivity.pickedCity.getIntId();
            districtId = regFormActivity.pickedCity.getIntIdDistrict();
        } else {
            // a city has to be picked from the list, typed text alone is not enough
            if (isValidRequired(cityEditText))
                cityEditText.setError(getString(R.string.pick_city_from_list));
            cityIsValid = false;
        }


        // Consent is checked after validation so field errors are still shown, but an unticked box
        // stops the submission here whatever they say.
        if (!checkBox.isChecked()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setMessage("Je nutn\u00e9 souhlasit se zpracov\u00e1n\u00ed osobn\u00edch \u00fadaj\u016f");
            builder.setPositiveButton("Rozum\u00edm", null);
            builder.show();
            return;
        }

        // Hiding the send button until a callback restores it keeps a second registration from
        // being posted while one is pending.
        if (firstNameIsValid && surnameNameIsValid && emailIsValid && phoneIsValid && cityIsValid && externalIdIsValid) {
            progressBar.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            RegData data = new RegData();
            data.setFirstName(firstName);
            data.setSurname(surname);
            if (birthday != null) {
                data.setBirthDate(birthday);
            }
            // Codes shorter than four characters are left-padded with zeros, e.g. "7" becomes
            // "0007" and "42" becomes "0042"; four or more characters pass unchanged, and an empty
            // field sends no broker.
            if (!brokerEditText.getText().toString().equals("")) {
                String broker = brokerEditText.getText().toString();
                if (broker.length() == 1) {
                    broker = "000" + broker;
                } else if (broker.length() == 2) {
                    broker = "00" + broker;
                } else if (broker.length() == 3) {
                    broker = "0" + broker;
                }
                data.setBroker(broker);
            }
            data.setEmail(email);
            data.setMobile(mobile);
            data.setAddress(new RegAddress(cityId, street, houseNumber, districtId));
            // Mirrors the validation above: the external id is sent only for the CP origin, where
            // it was checked to be seven digits.
            if (UserManager.getOrigin() == UserManager.TipsterOrigin.CP) {
                data.setExternalId(externalIdTextInputLayout.getEditText().getText().toString());
                data.setExternalPartnerId(3);
            }

            Call<Void> registrationCall = RestClient.getService().postRegistration(data);
            registrationCall.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    // Only exactly 200 counts as success; any other status, including other 2xx
                    // codes, restores the form with a toast. On success the progress bar stays up
                    // while showActivePin continues the chain.
                    if (response.raw().code() == 200) {
                        showActivePin();
                    } else {
                        // A form that has gone in the meantime shows nothing.
                        if (getActivity() != null)
                            Toast.makeText(getActivity().getApplicationContext(), R.string.registration_problem, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity().getApplicationContext(), R.string.registration_problem, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Second step after a successful registration: requests an authorisation code for the phone,
     * and on HTTP 200 stores the number in UserManager and opens PinActivity; otherwise it shows a
     * toast and restores the send button.
     */
    private void showActivePin() {
        // The phone is normalised the same way as in submit so the code goes to exactly the number
        // that was registered.
        phoneEditText.setText(phoneEditText.getText().toString().replace(" ", ""));
        final String phone = phoneEditText.getText().toString().trim();
        RestClient.getService().sendAuthorisationCode(phone).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.raw().code() == 200) {
                    // The phone is stored before the activity check, so it is saved even if the
                    // fragment has detached in the meantime.
                    UserManager.setPhoneNumber(phone);
                    if (getActivity() == null)
                        return;
                    Intent intent = new Intent(getActivity(), PinActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing PinActivity in the task and
                    // finishes the activities above it instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    progressBar.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    if (getActivity() != null)
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.authorization_required), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                // A transport failure also resets the stored token in UserManager, which a non-200
                // response does not.
                UserManager.setToken("");
                if (getActivity() != null)
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.authorization_required), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * matches() must cover the whole string, so the pattern demands exactly nine digits;
     * "+420777123456" or an eight-digit number fails. Unlike isValidEmail, a valid value does not
     * clear an earlier error here.
     */
    private boolean isValidPhone(EditText phoneEditText) {
        String phone = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phoneEditText.setError(getString(R.string.must_be_filled));
            return false;
        } else if (!phone.matches("^[0-9]{9}")) {
            phoneEditText.setError(getString(R.string.enter_9_digits));
            return false;
        }
        return true;
    }

    private boolean isValidEmail(EditText emailEditText) {
        String email = emailEditText.getText().toString();
        if (TextUtils.isEmpty(email)) {
            emailEditText.setError(getString(R.string.must_be_filled));
            return false;
        } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEditText.setError(null);
            return true;
        } else {
            emailEditText.setError(getString(R.string.not_valid_email));
            return false;
        }
    }

    /**
     * Only emptiness is checked, so input made only of spaces passes.
     */
    private boolean isValidRequired(EditText editText) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            editText.setError(getString(R.string.must_be_filled));
            return false;
        }
        return true;
    }

    /**
     * Same scheme as isValidPhone with exactly seven digits, e.g. "1234567" passes and "123456"
     * fails.
     */
    private boolean isValidExternalId(EditText externalIdEditText) {
        String externalId = externalIdEditText.getText().toString();
        if (TextUtils.isEmpty(externalId)) {
            externalIdEditText.setError(getString(R.string.must_be_filled));
            return false;
        } else if (!externalId.matches("^[0-9]{7}")) {
            externalIdEditText.setError(getString(R.string.enter_7_digits));
            return false;
        }
        return true;
    }

    @Nullable
    Date stringToDate(String dateString) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. It
        // is lenient by default, so "31.2.2020" rolls over to 2 March instead of failing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
        try {
            return simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            // Parse failures are only logged; the caller treats null as no birthday.
            e.printStackTrace();
        }
        return null;
    }

    String dateToString(Date date) {
        // Produces the zero-padded year-month-day form that is sent in RegData.
        SimpleDateFormat simpleDateFormatTo = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormatTo.format(date);
    }

}
