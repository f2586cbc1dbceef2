/*
 * On each broadcast, this reads the tip list saved under "mTipList" and, only if one exists,
 * starts two independent asynchronous requests. The first fetches the current tip list, matches
 * each tip to a saved one by creation date, and raises a notification when a status changed. The
 * second fetches the tipster profile and raises a notification when the broker name changed. The
 * fetched list is reversed and saved under the same key, and the profile is stored in UserManager,
 * so the next broadcast compares against them.
 */
package cz.elvorio.tipar.ws;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.Toast;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.activity.RegInfoActivity;
import cz.elvorio.tipar.fragment.TipListFragment;
import cz.elvorio.tipar.model.AuthData;
import cz.elvorio.tipar.model.Tip;
import cz.elvorio.tipar.model.TipList;
import cz.elvorio.tipar.model.Tipster;
import cz.elvorio.tipar.model.UserManager;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * The notification and the channel created on Android 8+ must use the same id, or the
     * notification is not shown on those versions.
     */
    private static final String CHANNEL_ID = "cz.elvorio.tipar.channelId";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // This is the same key getTips writes to, so the baseline is the list saved by an earlier
        // run. If nothing was saved yet, the result is null and no request is made.
        TipList tipList = TipListFragment.getSavedObjectFromPreference(context, "mTipList", TipList.class);
        if(tipList != null) {
            getTips(context,tipList.getTipsterTips());
            getTipster(context);
        }
    }

    //Zobrazení notifikace
    private void showNotification(String title, String text, Context context) {
        // Tapping the notification opens RegInfoActivity with its declared parent activities
        // underneath, so Back returns through them.
        Intent intent = new Intent(context, RegInfoActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(RegInfoActivity.class);

        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title)
                .setContentText(text).setAutoCancel(true)
                .setTicker(title).setSmallIcon(R.mipmap.notification_icon)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel whose id already exists changes nothing, so repeating this for
            // every notification is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "NotifikaceTipar", NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Id 0 is fixed, so each notification replaces the previous one. If three tips change in
        // one response, only the third message stays visible.
        notificationManager.notify(0, notification);
    }

    // Získání makléře
    private void getTipster(final Context context) {
        // The old profile is read before the request is queued, so the comparison uses the broker
        // known at that moment.
        final Tipster oldTipster = UserManager.getTipster();
        String token = UserManager.getToken();
        if (!token.equals("")) {
            Call<Tipster> call = RestClient.getService().getAuthenticate(token);
            call.enqueue(new Callback<Tipster>() {
                @Override
                public void onResponse(@NonNull Call<Tipster> call, @NonNull Response<Tipster> response) {
                    if (response.code() == 200 && response.body() != null) {
                        Tipster tipster = response.body();
                        if (tipster.getBrokerName() != null) {
                            // For example, if the stored broker is "A" and the response says "B",
                            // a notification is shown. A null broker name skips the check, but the
                            // profile is still stored below.
                            if (!tipster.getBrokerName().equals(oldTipster.getBrokerName()))
                                showNotification("Změnil se váš makléř", "Vaším novým makléřem je " + tipster.getBrokerName() + " z pobočky " + tipster.getBranchName(), context);
                        }
                        // Kept, so the next alarm compares with the broker just announced.
                        UserManager.setTipster(tipster);
                    }
                }

                @Override
                public void onFailure(Call<Tipster> call, Throwable t) {

                }
            });
        }
    }

    //Získání tipů na tipařovi
    private void getTips(final Context context, final List<Tip> tips) {
        // Unlike getTipster, this sends the token without checking whether it is empty.
        AuthData authData = new AuthData();
        authData.setAuthToken(UserManager.getToken());
        Call<TipList> call = RestClient.getService().postTipsterTipList(authData);
        call.enqueue(new Callback<TipList>() {
            @Override
            public void onResponse(Call<TipList> call, Response<TipList> response) {
                if (response.code() == 200) {
                    for (Tip n : response.body().getTipsterTips()) {
                        for (Tip t : tips) {
                            // Creation date is the only match key. A fetched tip with no saved
                            // counterpart raises no notification.
                            if (n.create.date.equals(t.create.date)) {
                                n.isRead = t.isRead;
                                // With no offer, tip status ids are compared. For example, saved
                                // id 2 and fetched id 3 trigger a notification and mark the tip
                                // unread.
                                if (n.offer == null) {
                                    if (n.status.getId() != t.status.getId()) {
                                        showNotification("Změnil se stav vašeho tipu", "Tip " + n.estateType.getSingleName().toLowerCase() + " je nyní ve stavu " + n.status.getName().toLowerCase(),context);
                                        n.isRead = false;
                                    }
                                } else {
                                    // An offer that appeared since the last save always notifies,
                                    // naming the offer but reporting the tip status.
                                    if (t.offer == null) {
                                        showNotification("Změnil se stav vašeho tipu", "Tip " + n.offer.name.toLowerCase() + " je nyní ve stavu " + n.status.getName().toLowerCase(),context);
                                        n.isRead = false;
                                    } else if (n.offer.status.getId() != t.offer.status.getId()) {
                                        showNotification("Změnil se stav vašeho tipu", "Tip " + n.offer.name.toLowerCase() + " je nyní ve stavu " + n.offer.status.getName().toLowerCase(),context);
                                        n.isRead = false;
                                    }

                                }
                            }
                        }
                    }
                    // The saved list is stored in reverse server order. Matching above is by date,
                    // so this order does not affect the comparison.
                    Collections.reverse(response.body().getTipsterTips());
                    TipListFragment.saveObjectToSharedPreference(context, "mTipList", response.body());
                } else {
                    // The saved list is left unchanged, so the next broadcast compares against the
                    // same older baseline.
                    Toast.makeText(context.getApplicationContext(), "Chyba při načítání tipů", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<TipList> call, Throwable t) {
                Toast.makeText(context, "Chyba při načítání tipů", Toast.LENGTH_LONG).show();
            }
        });
    }
}
