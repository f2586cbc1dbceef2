package cz.elvorio.tipar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.activity.CameraActivity;
import cz.elvorio.tipar.activity.EstateTypeActivity;
import cz.elvorio.tipar.activity.MainActivity;
import cz.elvorio.tipar.dto.PhoningResponseDTO;
import cz.elvorio.tipar.model.PhoningData;
import cz.elvorio.tipar.model.UserManager;
import cz.elvorio.tipar.model.bus.InvalidTokenBus;
import cz.elvorio.tipar.util.PermissionUtils;
import cz.elvorio.tipar.ws.RestClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for an estate tip. Users of CP origin prove consent with a photo of the agreement. Everyone
 * else ticks the checkbox.
 */
public class TipFormFragment extends BaseTipFragment {

    /**
     * Analytics event name logged after a tip is sent successfully.
     */
    private static final String TIP_POSTED = "estate_tip_posted";

    @BindView(R.id.agreementLayout)
    ViewGroup agreementLayout;
    @BindView(R.id.agreementButton)
    Button agreementButton;

    @BindView(R.id.clientNameEditText)
    EditText clientNameEditText;
    @BindView(R.id.phoneEditText)
    EditText phoneEditText;

    @BindView(R.id.emailEditText)
    EditText emailEditText;

    @BindView(R.id.cityEditText)
    EditText cityEditText;
    @BindView(R.id.streetEditText)
    EditText streetEditText;
    @BindView(R.id.noteEditText)
    EditText noteEditText;
    @BindView(R.id.typeEditText)
    EditText typeEditText;

    /**
     * Absolute path of the agreement photo. Null means no photo, and for CP origin privacyOk then
     * fails.
     */
    private String fileUri;

    private int estateId;
    private String estateName;
    @BindView(R.id.typeTextInputLayout)
    TextInputLayout typeTextInputLayout;

    @BindView(R.id.nameTextInputLayout)
    TextInputLayout nameTextInputLayout;
    @BindView(R.id.phoneTextInputLayout)
    TextInputLayout phoneTextInputLayout;
    @BindView(R.id.cityTextInputLayout)
    TextInputLayout cityTextInputLayout;
    @BindView(R.id.streetTextInputLayout)
    TextInputLayout streetTextInputLayout;
    @BindView(R.id.emailTextInputLayout)
    TextInputLayout emailTextInputLayout;
    @BindView(R.id.estateFormLayout)
    LinearLayout estateForm;
    private int category;
    /**
     * -1 means no estate type chosen yet. It goes to EstateTypeActivity and comes back in the
     * result under the same default.
     */
    private int position = -1;

    @Override
    protected int getViewId() {
        return R.layout.fragment_tip_form;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);

        // CP origin replaces the consent checkbox with a camera-captured agreement photo.
        if(UserManager.getOrigin() == UserManager.TipsterOrigin.CP) {
            checkBox.setVisibility(View.GONE);
            agreementButton.setOnClickListener(view -> {
                // The camera opens only when the permission check passes. CAMERA_SNAP_REQUEST is
                // matched in onActivityResult.
                if(PermissionUtils.checkCameraPermissions(CAMERA_PERMISSION_REQUEST_ID,this))
                    startActivityForResult(new Intent(getActivity(), CameraActivity.class),CAMERA_SNAP_REQUEST);
            });
            if(photoImageView != null)
            photoImageView.setOnClickListener(view ->{
                new AlertDialog.Builder(getContext())
                        .setPositiveButton(R.string.delete,(dialog, which) -> {
                            // Clearing the path makes privacyOk false again for CP users.
                            fileUri = null;
                            photoImageView.setVisibility(View.GONE);

                        })
                        .setNegativeButton(R.string.cancel,null)
                        .setTitle(R.string.delete_q)
                        .create().show();

            });
        }
        else{
            agreementLayout.setVisibility(View.GONE);

        }
        // The type field opens a picker activity instead of taking typed text.
        typeEditText.setOnClickListener(this::onEstateTypeSelectClicked);

        onActivity(tipFormActivity -> tipFormActivity.initializeCityPicker(cityEditText));

        return ret;
    }

    @Override
    protected void addStars() {
        addStar(nameTextInputLayout);
        addStar(cityTextInputLayout);
        addStar(phoneTextInputLayout);
        addStar(typeTextInputLayout);
    }

    public void onEstateTypeSelectClicked(View view) {
        Intent intent = new Intent(getActivity(), EstateTypeActivity.class);
        intent.putExtra("category",category);
        intent.putExtra("position",position);
        // ESTATE_TYPE_REQUEST is matched in onActivityResult, where id, name, category and
        // position are read back.
        startActivityForResult(intent, ESTATE_TYPE_REQUEST);
    }


    @Override
    protected boolean isValid() {
        // Non-short-circuit & runs every check, so each invalid field shows its error at once.
        // Email is optional.
        return isNotEmpty(clientNameEditText,nameTextInputLayout) &
                isNotEmpty(phoneEditText, phoneTextInputLayout) &
                isNotEmpty(typeEditText, typeTextInputLayout) &
                isNotEmpty(cityEditText, cityTextInputLayout) & isValidEmail(emailEditText,emailTextInputLayout);
    }

    @Override
    protected boolean privacyOk() {
        return UserManager.getOrigin() == UserManager.TipsterOrigin.CP ?
                fileUri != null : checkBox.isChecked();
    }

    @Override
    protected Call<PhoningResponseDTO> buildCall() {
        PhoningData phoningData = new PhoningData();
        phoningData.setEstateType(estateId);
        phoningData.setFullname(clientNameEditText.getText().toString().trim());
        phoningData.setPhone(phoneEditText.getText().toString().trim());
        phoningData.setEmail(emailEditText.getText().toString().trim());
        phoningData.setCity(cityEditText.getText().toString().trim());
        phoningData.setStreet(streetEditText.getText().toString().trim());
        phoningData.setNote(noteEditText.getText().toString().trim());
        phoningData.setAuthToken(UserManager.getToken());

        return RestClient.getService().sendPhoning(phoningData);
    }

    @Override
    protected void incrementAndClear() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,estateName);
        onActivity(tipFormActivity -> {
            tipFormActivity.getFirebaseAnalytics().logEvent(TIP_POSTED,params);
        });

        UserManager.incrementTipsCount();
        clear(clientNameEditText, nameTextInputLayout);
        clear(phoneEditText, phoneTextInputLayout);
        // Email and note are cleared without passing a layout.
        clear(emailEditText, null);
        clear(cityEditText, cityTextInputLayout);
        clear(streetEditText, streetTextInputLayout);
        clear(noteEditText, null);
        clear(typeEditText,typeTextInputLayout);
        // The photo went with this tip; the next one needs an agreement photo of its own.
        fileUri = null;
        if(photoImageView != null)
            photoImageView.setVisibility(View.GONE);
    }

    @Override
    protected EditText getFirstEditText() {
        return clientNameEditText;
    }


    /**
     * An empty value counts as valid and hides the error. The text is not trimmed, so
     * whitespace-only input is not empty and fails the pattern.
     */
    private boolean isValidEmail(EditText editText, TextInputLayout parent) {
        String value = editText.getText().toString();
        if(TextUtils.isEmpty(value)) {
            parent.setErrorEnabled(false);
            return true;
        }
        if(Patterns.EMAIL_ADDRESS.matcher(value).matches()){
            parent.setErrorEnabled(false);
            parent.setError(null);

            return true;
        }else{
            parent.setErrorEnabled(true);
            parent.setError(getString(R.string.not_valid_email));

            return false;
        }
    }

    /**
     * Otto calls this when an InvalidTokenBus event is posted while this fragment is registered.
     */
    @Subscribe
    public void callFinished(InvalidTokenBus invalidTokenBus) {
        invalidTokenRedirect();
    }

    /**
     * Invalid token --> logout
     */
    public void invalidTokenRedirect() {
        // An empty token leaves the user logged out.
        UserManager.setToken("");

        Intent restartIntent = new Intent(getActivity(), MainActivity.class);
        // The flag tells MainActivity that the restart comes from a rejected token.
        restartIntent.putExtra("BOOLEAN_INVALID_TOKEN_REDIRECT", true);
        startActivity(restartIntent);
        getActivity().finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which keeps the previous type and photo.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ESTATE_TYPE_REQUEST:
                    estateName = data.getStringExtra("name");
                    // A missing id falls back to 0.
                    estateId = data.getIntExtra("id",0);
                    category = data.getIntExtra("category",0);
                    position = data.getIntExtra("position",-1);

                    typeEditText.setText(estateName);
                    break;
                case CAMERA_SNAP_REQUEST:
                    // Without an image view there is nowhere to show the photo, so the path is not
                    // stored either.
                    if(photoImageView == null) return;
                    if(getContext() != null && data.getData() != null && data.getData().getPath() != null) {
                        File file = new File(data.getData().getPath());
                        fileUri = file.getAbsolutePath();

                        Picasso.with(getContext())
                                .load("file://" + file.getAbsolutePath())
                                .into(photoImageView);
                        photoImageView.setVisibility(View.VISIBLE);
                    }
            }
        }
    }

    /**
     * Uploads the agreement photo for the tip with the given id. Without a photo (tipsters not of
     * CP origin) there is nothing to upload.
     */
    @Override
    protected void sendAdditionalFiles(String id) {
        if (fileUri == null) return;
        RequestBody authToken = RequestBody.create(MediaType.parse("multipart/form-data"), UserManager.getToken());
        RequestBody categoryId = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
        RequestBody phoningId = RequestBody.create(MediaType.parse("multipart/form-data"), id);

        File file = new File(fileUri);
        RequestBody body =
                RequestBody.create(MediaType.parse("multipart/form-data"),file);

        // Retrofit puts the map key inside the part's name quotes. This key yields name="file";
        // filename="<photo name>", so the server sees a file upload.
        String headerName = "file\"; filename=\"" + file.getName();
        Map<String, RequestBody> filesMap = new HashMap<>();
        filesMap.put(headerName,body);

        Call<Void> filesCall = RestClient.getService().postPhoningFile(authToken,categoryId,phoningId,filesMap);

        // The upload result is ignored. A failure is neither retried nor shown to the user.
        filesCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }
}
