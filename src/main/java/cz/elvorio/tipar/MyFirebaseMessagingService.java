/*
 * Handles incoming push data messages: each one with a title and body is logged to analytics,
 * stored as an unread message, and then surfaced. If the app is in the foreground the tip list
 * opens at once. Otherwise a notification is posted and the launcher badge is set to the number of
 * unread stored messages. onCreate must run first, since both paths log through the analytics
 * instance it creates.
 */
package cz.elvorio.tipar;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cz.elvorio.tipar.activity.RegInfoActivity;
import cz.elvorio.tipar.activity.TipListActivity;
import cz.elvorio.tipar.db.AppDatabase;
import cz.elvorio.tipar.model.Message;

import java.util.Date;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "cz.elvorio.tipar.channelId";

    private FirebaseAnalytics mFirebaseAnalytics;

    private static final String MESSAGE_SAVED = "message_saved";
    private static final String NOTIFICATION_POSTED = "notification_posted";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Map<String, String> messageData = message.getData();
        AppDatabase database = ((TiparApplication) getApplication()).getDatabase();


        // Data messages lacking either key are dropped without saving or notifying; a missing
        // image_url or url becomes an empty string instead.
        if (messageData.containsKey("title") && messageData.containsKey("body")) {
            String title = messageData.get("title");
            String body = messageData.get("body");
            String imageUrl = messageData.containsKey("image_url") ? messageData.get("image_url") : "";
            String deepLinkUrl = messageData.containsKey("url") ? messageData.get("url") : "";

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            mFirebaseAnalytics.logEvent(MESSAGE_SAVED, bundle);

            Message msg = new Message(title, body, imageUrl, new Date(), deepLinkUrl, false);
            // Saving before reading the list makes the new message part of the unread count.
            DataRepository.getInstance(database).saveMessage(msg);

            List<Message> messages = DataRepository.getInstance(database).getMessages();

            if (foregrounded()) {
                startActivity();
            } else {
                // Counts unread messages across the whole stored list; three stored messages of
                // which one was read give a badge of 2.
                int unreadMessageCount = 0;

                for (Message messageObj : messages) {
                    if (!messageObj.isRead()) {
                        unreadMessageCount++;
                    }
                }

                showNotification(title, body, unreadMessageCount);
            }
        }
    }

    /**
     * Opens the tip list with the same selectIndex extra the notification uses, so both paths land
     * on the same screen state.
     */
    private void startActivity() {
        Intent intent = new Intent(this, TipListActivity.class);
        intent.putExtra("selectIndex", 1);
        // A service has no task of its own to start the list in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    private void showNotification(String title, String body, int unreadMessageCount) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
        mFirebaseAnalytics.logEvent(NOTIFICATION_POSTED, bundle);

        Context context = getApplicationContext();

        Intent messageIntent = new Intent(context, TipListActivity.class);
        messageIntent.putExtra("selectIndex", 1);

        // Puts the tip list on top of the parent chain declared for RegInfoActivity, so Back from
        // a tapped notification walks those parents instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addParentStack(RegInfoActivity.class); // Adds the back stack
        stackBuilder.addNextIntent(messageIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras on each call.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title)
                .setContentText(body)
                .setTicker(body)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.notification_icon)
                .setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification needs a channel, so the channel is created before notify;
        // repeat calls with the same id do not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "NotifikaceTipar", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one rather than stack.
        notificationManager.notify(0, notification);

        //badge
        ShortcutBadger.applyCount(context, unreadMessageCount);

    }

    /**
     * Reads this process's own importance; foreground and visible both count, so an app that is on
     * screen but partly covered opens the list directly.
     */
    public boolean foregrounded() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);

        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

}
