/*
 * Reschedules, on each creation, a repeating six-hour broadcast to AlarmReceiver, then branches on
 * the stored user token. With a non-empty token it forwards to TipListActivity and finishes, first
 * saving any notification carried in the intent extras. With an empty token it unsubscribes from
 * two messaging topics and stays, offering a button that opens MainActivity. Saved notifications
 * go to the database on a background thread after an analytics event is logged.
 */
package cz.elvorio.tipar.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import cz.elvorio.tipar.DataRepository;
import cz.elvorio.tipar.R;
import cz.elvorio.tipar.TiparApplication;
import cz.elvorio.tipar.db.AppDatabase;
import cz.elvorio.tipar.model.Message;
import cz.elvorio.tipar.model.UserManager;
import cz.elvorio.tipar.ws.AlarmReceiver;

import java.util.Date;

public class RegInfoActivity extends AppCompatActivity {

    @BindView(R.id.buttonTipster)
    Button registerButton;

    private static final String MESSAGE_SAVED = "message_saved";

    String phoneNumber = "";

    private FirebaseAnalytics mFirebaseAnalytics;
    private AlarmManager manager;
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_info);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        ButterKnife.bind(this);

        // Create the pending intent for the alarm receiver
        pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);

        // manager is still null on a fresh instance, so cancelAlarm takes its else branch here.
        cancelAlarm();
        startAlarm();

        if(!UserManager.getToken().equals("")) {
            Intent intent = new Intent(this, TipListActivity.class);

            if(getIntent().getExtras() != null) {
                Bundle data = getIntent().getExtras();
                if(data.containsKey("id")) {
                    Log.d("", data.toString());
                }
                // Only extras with both title and body are stored; image_url and url fall back to
                // empty strings, and selectIndex 1 is passed on to TipListActivity.
                if(data.containsKey("title") && data.containsKey("body")) {
                    // Save notification
                    saveMessage(
                            data.getString("title"),
                            data.getString("body"),
                            data.containsKey("image_url") ? data.getString("image_url"):"",
                            data.containsKey("url") ? data.getString("url"):""
                    );
                    intent.putExtra("selectIndex",1);
                }

            }

            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the list does not
            // return here.
            this.finish();
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("news");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("tipar-news");
        }
    }

    public void startAlarm() {
        AlarmManager alarmManager= (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);

        // Request code 100 makes this a different PendingIntent from the code-0 one cancelled
        // above. FLAG_UPDATE_CURRENT reuses an existing code-100 intent, and setRepeating on the
        // same PendingIntent replaces its earlier schedule rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Fires first at once, then every 6 * 3600 * 1000 = 21,600,000 ms (six hours), waking the
        // device if it sleeps.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                6 * 3600 * 1000, pendingIntent);

    }

    // cancel an activated alarm
    public void cancelAlarm() {

        // The toast appears only when manager was already set, which needs an earlier cancelAlarm
        // call on this same instance.
        if (manager != null) {
            manager.cancel(pendingIntent);
            Toast.makeText(this, "Alarm Canceled", Toast.LENGTH_SHORT).show();
        } else {

            Intent cancelIntent = new Intent(this, AlarmReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, 0);
            manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingIntent);
        }
    }

    @OnClick(R.id.buttonTipster)
    void submit() {
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity receives the number under the same phone_number key that RegFormActivity
        // reads.
        intent.putExtra("phone_number", phoneNumber);
        startActivity(intent);
    }


    public void saveMessage(String title, String text, String imageUrl, String url) {
        TiparApplication application = (TiparApplication) getApplication();
        final AppDatabase appDatabase = application.getDatabase();
        final Message message = new Message(title, text, imageUrl, new Date(), url, false);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
        // The event is logged before the save is queued, so it is recorded even if the write later
        // fails.
        mFirebaseAnalytics.logEvent(MESSAGE_SAVED, params);

        // The write runs on AsyncTask's background executor and is not awaited; the caller may
        // start another activity before the message is stored.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                DataRepository repository = DataRepository.getInstance(appDatabase);
                repository.saveMessage(message);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
