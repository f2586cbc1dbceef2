/*
 * Base screen for sending a tip: a subclass supplies the layout, the validation, the consent check
 * and the Retrofit call, and this class inflates and binds the view, marks required fields with
 * stars, sends the call and reacts to its result. sendTip runs isValid, then privacyOk, shows the
 * host's progress, enqueues buildCall and routes the response by HTTP status to a listener. That
 * listener's default shows a dialog for success, 401, other errors and transport failure. The
 * fragment is registered on the application bus only between onStart and onStop, and a camera
 * result with a file path is shown in the optional photo view.
 */
package cz.elvorio.tipar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.TiparApplication;
import cz.elvorio.tipar.activity.TipFormActivity;
import cz.elvorio.tipar.dto.PhoningResponseDTO;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseTipFragment extends Fragment {

    /**
     * Required in every subclass layout; photoImageView below is optional and stays null when the
     * layout lacks it, which onActivityResult checks.
     */
    @BindView(R.id.checkBoxTip)
    CheckBox checkBox;

    @BindView(R.id.photoImageView)
    @Nullable
    ImageView photoImageView;

    /**
     * Request codes for subclasses' permission and activity requests; onActivityResult here
     * handles only CAMERA_SNAP_REQUEST.
     */
    protected static int CAMERA_PERMISSION_REQUEST_ID = 1;
    protected static final int CAMERA_SNAP_REQUEST = 88;
    protected static final int ESTATE_TYPE_REQUEST = 18;
    /**
     * Receives the outcome of sendTip; this class has no setter for it, so the dialog-showing
     * adapter below is what runs.
     */
    private OnTipPostedListener listener = new OnTipPostedAdapter();

    /**
     * Layout resource inflated by onCreateView.
     */
    @IntRange
    protected abstract int getViewId();

    /**
     * Called after binding, so bound TextInputLayouts can be passed to addStar.
     */
    protected abstract void addStars();

    /**
     * Gets focus when the user picks the add-next or edit-info dialog button.
     */
    protected abstract EditText getFirstEditText();

    /**
     * First gate of sendTip; returning false stops the send with no dialog, so implementations
     * show their own field errors, for example via isNotEmpty.
     */
    protected abstract boolean isValid();

    /**
     * Second gate of sendTip; false shows the consent dialog and sends nothing.
     */
    protected abstract boolean privacyOk();

    /**
     * Runs after a 200 response, before the success dialog, even if the screen has already gone.
     */
    protected abstract void incrementAndClear();

    /**
     * Called on every sendTip and the result is enqueued; a Retrofit call can be executed only
     * once, so each invocation must return a new call.
     */
    protected abstract Call<PhoningResponseDTO> buildCall();

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps bus events from reaching a
        // stopped fragment.
        TiparApplication.getBus().register(this);
    }

    @Override
    public void onStop() {
        TiparApplication.getBus().unregister(this);
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getViewId(), container, false);
        // Binding must come before addStars, which uses the bound views.
        ButterKnife.bind(this, view);
        addStars();
        return view;
    }

    protected void addStar(TextInputLayout textInputLayout) {
        // Appends a star to the existing hint, e.g. "Name" becomes "Name *"; calling it twice on
        // one layout gives "Name * *".
        textInputLayout.setHint(textInputLayout.getHint() + " *");
    }

    /**
     * Returns false and shows the must-be-filled error when the text is empty, otherwise clears
     * any earlier error and returns true, so calling it for each field in isValid both validates
     * and refreshes the messages.
     */
    protected boolean isNotEmpty(EditText editText, TextInputLayout textInputLayout) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(getString(R.string.must_be_filled));
            return false;
        }
        textInputLayout.setErrorEnabled(false);
        textInputLayout.setError(null);
        return true;
    }

    protected void clear(EditText editText, TextInputLayout textInputLayout) {
        editText.setText("");
        // The layout may be null, in which case only the text is cleared.
        if (textInputLayout != null) {
            textInputLayout.setError(null);
        }
    }

    /**
     * Control class for error messages from server
     */
    protected class ErrorMessages {
        /**
         * Maps the JSON key errorMessage holding an array of strings, e.g.
         * {"errorMessage":["A","B"]}.
         */
        @SerializedName("errorMessage")
        List<String> errorMessages;
    }

    /**
     * Method for converting key-values to error messages @link ErrorMessages
     *
     * @param response the response returned from server
     */
    protected ErrorMessages getErrorMessages(Response<PhoningResponseDTO> response) {
        // Stays null when there is no error body or reading or parsing it fails (an HTML error
        // page, say), so callers must check for null.
        ErrorMessages errorMessages = null;

        if (response.errorBody() != null) {
            try {
                // Reading the error body consumes it, so this should run only once per response.
                errorMessages = new Gson().fromJson(response.errorBody().string(), ErrorMessages.class);
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }
        return errorMessages;
    }

    protected boolean isPhoneValid(EditText editText) {
        String phone = editText.getText().toString();
        // Exactly nine ASCII digits: "123456789" passes, while "12345678" or "123 456 789" fails
        // and puts the error on the field itself rather than on its layout.
        Pattern pattern = Pattern.compile("[0-9]{9}");
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches())
            editText.setError("Zadejte 9 čísel");
        return  matcher.matches();
    }

    /**
     * Hook called with the id from a successful response body; the default does nothing.
     */
    protected void sendAdditionalFiles(@NonNull String id) {}

    /**
     * Default listener. Exit finishes the activity with RESULT_OK only after success, and with
     * RESULT_CANCELED otherwise. An answer that arrives after the screen has gone shows no dialog.
     */
    private class OnTipPostedAdapter implements OnTipPostedListener {
        @Override
        public void onSuccess(Response<PhoningResponseDTO> response) {
            // The file hook and the form reset run before the activity check, so they happen even
            // when the screen has gone.
            if (response.body() != null) {
                sendAdditionalFiles(response.body().getId());
            }
            incrementAndClear();
            if (getActivity() == null)
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setTitle(R.string.dialog_add_title);
            // The dialog text is the HTTP reason phrase of the response.
            builder.setMessage(response.message());
            builder.setNegativeButton(R.string.exit, (dialogInterface, i) -> {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            });
            // Add next keeps the activity open and returns focus to the first field of the cleared
            // form.
            builder.setPositiveButton(R.string.add_next, (dialogInterface, i) -> getFirstEditText().requestFocus());
            builder.show();
        }

        @Override
        public void onUnauthorized() {
            if (getActivity() == null)
                return;
            // Offers only an exit button, so the user's only way on is to leave the form.
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setTitle(getString(R.string.error_appeared));
            builder.setMessage(getString(R.string.authorization_required));
            builder.setNegativeButton(R.string.exit, (dialog, which) -> {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            });
            builder.show();
        }

        @Override
        public void onError(Response<PhoningResponseDTO> response) {
            if (getActivity() == null)
                return;
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setTitle(getString(R.string.error_appeared));
            String message = "";
            // Joins the server messages one per line, e.g. ["A","B"] gives A and B on separate
            // lines; a missing, unparsable or empty list falls back to the generic unknown-error
            // text.
            ErrorMessages errorMessages = getErrorMessages(response);
            if (errorMessages != null && errorMessages.errorMessages != null && !errorMessages.errorMessages.isEmpty()) {
                message += errorMessages.errorMessages.get(0);
                for (int i = 1; i < errorMessages.errorMessages.size(); i++) {
                    message += "\n" + errorMessages.errorMessages.get(i);
                }
                builder.setMessage(message);
            } else {
                builder.setMessage(getString(R.string.unknown_error_appeared));
            }
            builder.setNegativeButton(R.string.exit, (dialogInterface, i) -> {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            });
            builder.setPositiveButton(R.string.edit_info, (dialogInterface, i) -> getFirstEditText().requestFocus());
            builder.show();
        }

        @Override
        public void onFailure() {
            // The transport-failure path in sendTip hides no progress, so it is hidden here before
            // the dialog; onActivity does its own null check.
            onActivity(tipFormActivity -> tipFormActivity.showProgress(false));
            if (getActivity() == null)
                return;
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setTitle(getString(R.string.error_appeared));
            builder.setMessage(getString(R.string.unexpected_connection_error_appeared));
            builder.setNegativeButton(R.string.exit, (dialogInterface, i) -> {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            });
            builder.setPositiveButton(R.string.edit_info, (dialogInterface, i) -> getFirstEditText().requestFocus());
            builder.show();
        }
    }

    protected final void onActivity(@NonNull OnActivityAction callback) {
        // Only a TipFormActivity host receives the callback; any other host, or none, makes this a
        // no-op, so progress is shown only there.
        if (getActivity() != null && getActivity() instanceof TipFormActivity) {
            callback.action((TipFormActivity)getActivity());
        }
    }

    public final void sendTip() {
        // A failed validation returns silently; isValid is expected to have marked the fields.
        if (!isValid()) {
            return;
        }

        if (!privacyOk()) {
            // The dialog only dismisses; the user must satisfy privacyOk and press send again.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setMessage(R.string.consent_personal_details);
            builder.setPositiveButton(R.string.acknowledged, null);
            builder.show();
            return;
        }

        // Progress shown here is hidden in onResponse for every status and, on failure, by the
        // listener.
        onActivity(tipFormActivity -> tipFormActivity.showProgress(true));
        Call<PhoningResponseDTO> call = buildCall();
        call.enqueue(new Callback<PhoningResponseDTO>() {
            @Override
            public void onResponse(@NonNull Call<PhoningResponseDTO> call, @NonNull final Response<PhoningResponseDTO> response) {
                onActivity(tipFormActivity -> tipFormActivity.showProgress(false));
                // Exactly 200 counts as success; 401 goes to onUnauthorized and any other status,
                // e.g. 201 or 500, to onError.
                if (response.raw().code() == 200) {
                    listener.onSuccess(response);
                } else if (response.code() == 401) {
                    listener.onUnauthorized();
                } else {
                    listener.onError(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<PhoningResponseDTO> call, @NonNull Throwable t) {
                listener.onFailure();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera request with returned data is handled here; other request codes
        // get only the super call.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == CAMERA_SNAP_REQUEST) {
            if (photoImageView == null) {
                return;
            }
            if (getContext() != null && data.getData() != null && data.getData().getPath() != null) {
                photoImageView.setVisibility(View.VISIBLE);
                File photoFile = new File(data.getData().getPath());
                Picasso.with(getContext())
                        .load("file://" + photoFile.getAbsolutePath())
                        .into(photoImageView);
            }
        }
    }

    /**
     * Outcomes of sendTip: onSuccess for status 200, onUnauthorized for 401, onError for any other
     * HTTP status and onFailure when no response arrived.
     */
    protected interface OnTipPostedListener {
        void onSuccess(Response<PhoningResponseDTO> body);

        void onUnauthorized();

        void onError(Response<PhoningResponseDTO> response);

        void onFailure();
    }

    /**
     * Work to run on the host TipFormActivity, passed to onActivity.
     */
    protected interface OnActivityAction {
        void action(@NonNull TipFormActivity activity);
    }
}
