package cz.elvorio.tipar.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import cz.elvorio.tipar.DataRepository;
import cz.elvorio.tipar.R;
import cz.elvorio.tipar.TiparApplication;
import cz.elvorio.tipar.db.AppDatabase;
import cz.elvorio.tipar.model.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageDetailActivity extends AppCompatActivity {

    @BindView(R.id.nameTextView) TextView nameTextView;
    @BindView(R.id.dateTextView) TextView dateTextView;
    @BindView(R.id.mainTextView) TextView mainTextView;
    @BindView(R.id.imageView) ImageView imageView;
    @BindView(R.id.urlButton) Button urlButton;
    @BindView(R.id.linearLayout) LinearLayout layout;
    @BindView(R.id.scrollView) ScrollView scrollView;

    /**
     * Assigned on a worker thread and read on the UI thread. It is also the object that setRead
     * updates and deleteMessage removes.
     */
    Message message;
    int position;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Analytics event name logged by both the image tap and the URL button.
     */
    private static final String URL_OPENED = "message_url_opened";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        setContentView(R.layout.activity_message_detail);
        ButterKnife.bind(this);

        imageView.setClickable(true);
        imageView.setAdjustViewBounds(true); //true if you want to adjust the bounds of this view to preserve the original aspect ratio of the drawable
        // Tapping the image opens the message URL the same way the URL button does.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to open until the message has loaded.
                if (message == null)
                    return;
                String url = message.getUrl();
                if (! url.startsWith("http://") && ! url.startsWith("https://"))
                    url = "http://" + url;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, message.getName());
                mFirebaseAnalytics.logEvent(URL_OPENED, params);
            }
        });

        try{
            // A null getExtras() or any other exception while starting the load is handled by the
            // catch below.
            int uid = getIntent().getExtras().getInt("message");
            final AppDatabase appDatabase = ((TiparApplication) getApplication()).getDatabase();

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    message= DataRepository.getInstance(appDatabase).loadMessage(uid);
                    // Runs on the worker thread right after loading, before the views are filled.
                    setRead();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupView();
                        }
                    });
                }
            });
        } catch(Exception e) {
            // On failure, a placeholder message stamped with the current time is stored in the
            // field.
            message = new Message("Neznámý","","", new Date(), "", true);
        }

    }

    /**
     * Must run on the UI thread after message is set. An empty URL hides the URL button. An empty
     * image URL hides the image, while a null one leaves the image view untouched.
     */
    private void setupView(){
        if(message.getUrl().equals(""))
            urlButton.setVisibility(View.GONE);

        position = getIntent().getExtras().getInt("position",0);

        nameTextView.setText(message.getName());
        // Day, month and hour appear without leading zeros, and minutes always have two digits.
        String pattern = "d.M.yyyy H:mm";

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String date = format.format(message.getDate());
        dateTextView.setText(date);
        mainTextView.setText(message.getText());
        if(message.getImageUrl()!=null) {
            if(!message.getImageUrl().equals(""))
                Picasso.with(getApplicationContext()).load(message.getImageUrl()).into(imageView);
            else imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_message, menu);
        return true;
    }

    /**
     * Called from the loading thread. The read flag changes on the in-memory message at once and
     * is written to the database by a separate background task.
     */
    private void setRead(){
        message.setRead(true);
        final AppDatabase appDatabase = ((TiparApplication) getApplication()).getDatabase();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                DataRepository.getInstance(appDatabase).updateMessage(message);
            }
        });
    }

    @OnClick(R.id.urlButton)
    void showBrowser(){
        if (message == null)
            return;

        String url = message.getUrl();
        if (! url.startsWith("http://") && ! url.startsWith("https://"))
            url = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, message.getName());
        mFirebaseAnalytics.logEvent(URL_OPENED, params);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_delete:
                deleteMessage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The removal is queued, and the screen closes without waiting for it to finish.
     */
    private void deleteMessage(){
        final AppDatabase appDatabase = ((TiparApplication) getApplication()).getDatabase();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                DataRepository.getInstance(appDatabase).removeMessage(message);
            }
        });
        finish();
    }
}
