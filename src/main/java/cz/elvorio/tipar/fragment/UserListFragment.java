/*
 * Shows the current tipster's details in a list and handles a rejected login token. When the view
 * is created, the saved token is sent to the server. Any response other than 200 posts an
 * InvalidTokenBus event on the application bus. This fragment listens on the bus only between
 * onStart and onStop. On the event it clears the token, opens MainActivity and finishes its own
 * activity.
 */
package cz.elvorio.tipar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.TiparApplication;
import cz.elvorio.tipar.UserDetailActivity;
import cz.elvorio.tipar.activity.MainActivity;
import cz.elvorio.tipar.activity.TipListActivity;
import cz.elvorio.tipar.adapter.UserInfoAdapter;
import cz.elvorio.tipar.model.Tipster;
import cz.elvorio.tipar.model.UserManager;
import cz.elvorio.tipar.model.bus.InvalidTokenBus;
import cz.elvorio.tipar.ws.RestClient;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserListFragment extends Fragment {

    /**
     * Built in onCreateView from the tipster UserManager holds at that moment; the token check
     * below does not refresh it.
     */
    UserInfoAdapter adapter;

    @BindView(R.id.infoList)
    ListView infoListView;
    private Menu menu;

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_user_list, container, false);
        ButterKnife.bind(this, rootView);
        Tipster tipster = UserManager.getTipster();
        adapter = new UserInfoAdapter(getContext(), tipster);
        infoListView.setAdapter(adapter);
        return rootView;
    }

    private void updateMenuTitles(boolean empty) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
        updateMenuTitles(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The check runs each time the view is created, and its reply is used only to detect a
        // rejected token. The returned Tipster is not given to the list.
        RestClient
            .getService()
            .getAuthenticate(UserManager.getToken())
            .enqueue(new Callback<Tipster>() {

                @Override
                public void onFailure(Call<Tipster> call, Throwable t) {

                }

                @Override
                public void onResponse(Call<Tipster> call, Response<Tipster> response) {
                    // Any status other than 200, a 401 or a server error alike, counts as an
                    // invalid token. The event goes through the bus, so it reaches only
                    // subscribers registered at that moment, which for this fragment means between
                    // onStart and onStop.
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        TiparApplication.getBus().post(new InvalidTokenBus());
                    }
                }
            });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the user action is handled; returning false for other items lets other handlers
        // take them.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_user:
                Intent showDetailIntent = new Intent(getActivity(), UserDetailActivity.class);
                startActivity(showDetailIntent);
                return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TipListActivity.NEW_TIP_ACTIVITY_RESULT) {
        }
    }

    @Subscribe
    public void callFinished(InvalidTokenBus invalidTokenBus) {
        invalidTokenRedirect();
    }

    public void invalidTokenRedirect() {
        // The token is cleared before MainActivity starts, and the extra marks this start as a
        // redirect after a rejected token.
        UserManager.setToken("");
        Intent logoutIntent = new Intent(getActivity(), MainActivity.class);
        logoutIntent.putExtra("BOOLEAN_INVALID_TOKEN_REDIRECT", true);
        startActivity(logoutIntent);
        // Finishing the host activity takes it off the back stack, so Back does not lead back to
        // this list.
        getActivity().finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows onStart and onStop, so bus events are delivered here only while the
        // fragment is started.
        TiparApplication.getBus().register(this);
    }

    @Override
    public void onStop() {
        TiparApplication.getBus().unregister(this);
        super.onStop();
    }

}
