/*
 * PIN entry screen that exchanges the phone number stored in UserManager and the typed PIN for an
 * auth token, and can ask the server to send a new code. A PIN arriving on the application bus
 * while the fragment is started is written into the field. A 200 login stores the token and
 * tipster and opens TipListActivity, while other statuses show an incorrect-PIN toast. Each
 * request hides its button behind its own progress bar until a callback restores it.
 */
package cz.elvorio.tipar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.TiparApplication;
import cz.elvorio.tipar.activity.TipListActivity;
import cz.elvorio.tipar.model.Authorization;
import cz.elvorio.tipar.model.UserManager;
import cz.elvorio.tipar.model.bus.PinReceivedBus;
import cz.elvorio.tipar.ws.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PinFragment extends Fragment {

    @BindView(R.id.pinTextView)
    EditText pinTextView;
    @BindView(R.id.loginButton)
    Button loginButton;
    @BindView(R.id.generateAgainButton)
    Button generateAgainButton;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.generateAgainProgressBar)
    ProgressBar generateAgainProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only between onStart and onStop does callFinished receive bus events.
        TiparApplication.getBus().register(this);
    }

    @Override
    public void onStop() {
        TiparApplication.getBus().unregister(this);
        super.onStop();
    }

    @OnClick({R.id.loginButton, R.id.generateAgainButton})
    public void onClick(View view) {
        // One handler serves both buttons, told apart by view id.
        switch (view.getId()) {
            case R.id.loginButton:
                login();
                break;
            case R.id.generateAgainButton:
                generatePin();
                break;
        }
    }

    @Subscribe
    public void callFinished(PinReceivedBus event) {
        // The PIN arrives as an int and is written as its decimal text, so the user can press
        // login without typing.
        pinTextView.setText(Integer.toString(event.getPin()));
    }

    private void login() {
        // An empty field stops the request and shows the error on the field.
        if (TextUtils.isEmpty(pinTextView.getText().toString())) {
            pinTextView.setError(getString(R.string.must_be_filled));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
        // The phone number comes from UserManager, stored by MainFragment after the code was sent;
        // the PIN is trimmed.
        RestClient.getService().getAuthorisationToken(
                UserManager.getPhoneNumber(),
                pinTextView.getText().toString().trim()).enqueue(new Callback<Authorization>() {
            @Override
            public void onResponse(Call<Authorization> call, Response<Authorization> response) {
                loginButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The field is emptied on every response, so after a wrong PIN it must be entered
                // again.
                pinTextView.setText("");
                // Any status but 200, e.g. 401, is shown as an incorrect PIN.
                if (response.code() == 200) {
                    UserManager.setToken(response.body().getAuthToken());
                    UserManager.setTipster(response.body().getTipster());
                    // A screen that has gone in the meantime opens and shows nothing.
                    if (getActivity() == null)
                        return;
                    Intent intent = new Intent(getActivity(), TipListActivity.class);
                    // The flags reuse an existing TipListActivity in the task and clear activities
                    // above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.pin_is_incorrect), Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<Authorization> call, Throwable t) {
                // The PIN is kept on a transport failure so login can be retried.
                loginButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.unexpected_connection_error_appeared, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void generatePin() {
        generateAgainProgressBar.setVisibility(View.VISIBLE);
        generateAgainButton.setVisibility(View.GONE);
        // Requests a new code for the stored number with the same call MainFragment uses; the
        // toast on any response names that number without checking the status.
        RestClient.getService().sendAuthorisationCode(UserManager.getPhoneNumber()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                generateAgainProgressBar.setVisibility(View.GONE);
                generateAgainButton.setVisibility(View.VISIBLE);
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.pin_generated_on, UserManager.getPhoneNumber()), Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                generateAgainProgressBar.setVisibility(View.GONE);
                generateAgainButton.setVisibility(View.VISIBLE);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.unexpected_connection_error_appeared, Toast.LENGTH_LONG).show();
            }
        });
    }
}
