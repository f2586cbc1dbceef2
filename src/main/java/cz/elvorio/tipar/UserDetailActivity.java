/*
 * Shows the logged-in tipster's name, broker and branch, and logs the user out from a button.
 * Logout clears the token, deletes stored messages in the background, unsubscribes from both news
 * topics and returns to MainActivity, closing this screen.
 */
package cz.elvorio.tipar;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.messaging.FirebaseMessaging;

import cz.elvorio.tipar.activity.MainActivity;
import cz.elvorio.tipar.db.AppDatabase;
import cz.elvorio.tipar.model.Tipster;
import cz.elvorio.tipar.model.UserManager;

public class UserDetailActivity extends AppCompatActivity {

    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.brokertextView)
    TextView brokerTextView;
    @BindView(R.id.departmentTextView)
    TextView departmentTextView;
    @BindView(R.id.cpLogoImageView)
    ImageView cpLogoImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        ButterKnife.bind(this);

        Tipster tipster = UserManager.getTipster();
        // With no tipster the text views keep their layout content; the logo shows only for
        // tipsters whose origin is CP.
        if (tipster != null) {
            nameTextView.setText(tipster.getTipsterName());
            brokerTextView.setText(tipster.getBrokerName());
            departmentTextView.setText(tipster.getBranchName());
            cpLogoImageView.setVisibility(UserManager.getOrigin() == UserManager.TipsterOrigin.CP ? View.VISIBLE : View.GONE);
        }

    }

    @OnClick(R.id.logoutButton)
    void submit() {
        UserManager.setToken("");

        final AppDatabase appDatabase = ((TiparApplication) getApplication()).getDatabase();
        // Deletion runs off the main thread and is not awaited, so MainActivity may start before
        // the messages are gone.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                DataRepository.getInstance(appDatabase).removeMessages();
            }
        });

        FirebaseMessaging.getInstance().unsubscribeFromTopic("tipar-news");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("news");


        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen, so Back from MainActivity does not return to the
        // logged-out details.
        finish();
    }
}
