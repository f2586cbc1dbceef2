/*
 * Tests push messages, the message list and detail screens, and the alarm that checks tips for
 * changes, all on Robolectric against Backend's test server. push runs the messaging service on
 * its own thread and waits for it to finish. notification and notice read the latest posted
 * notification for the checks. save writes a message straight into the database and returns it
 * with its generated uid. Background database and network work is awaited by polling, and where
 * nothing observable happens the test sleeps briefly before running the looper.
 */
package cz.elvorio.tipar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cz.elvorio.tipar.activity.MessageDetailActivity;
import cz.elvorio.tipar.activity.RegInfoActivity;
import cz.elvorio.tipar.activity.TipListActivity;
import cz.elvorio.tipar.model.Message;
import cz.elvorio.tipar.model.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private Application app;

    /**
     * Clears statics left by earlier tests, then keeps the application to reach its system
     * services.
     */
    @Before
    public void setUp() throws Exception {
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * join makes the service's own work finish before push returns; whatever it posts to the main
     * looper runs only on the next idle.
     */
    private void push(Map<String, String> data) throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The push service delivers on a worker thread of its own.
        Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        delivery.start();
        delivery.join();
    }

    /**
     * The last posted notification, or null when there is none.
     */
    private Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /**
     * Title and text joined by " / ", the form the checks compare; null when there is no
     * notification.
     */
    private String notice() {
        Notification notification = notification();
        return notification == null ? null
                : notification.extras.getString(Notification.EXTRA_TITLE) + " / " + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    /**
     * Saves an unread message dated at time 0 and reads the list back, taking its last entry as
     * the new row so that its generated uid is known.
     */
    private Message save(String name, String url, String imageUrl) throws Exception {
        return Backend.repository(repository -> {
            repository.saveMessage(new Message(name, "Text " + name, imageUrl, new Date(0), url, false));
            List<Message> messages = repository.getMessages();
            return messages.get(messages.size() - 1);
        });
    }

    @Test
    public void pushStoresMessageAndNotifiesWithBadge() throws Exception {
        // Registers a launcher activity for the badge-count intent, so a lookup for that intent
        // finds one.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "Badges";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // The app's process is reported as cached, that is, in the background, for the first three
        // pushes.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));

        push(Map.of("title", "Akce", "body", "Sleva na odhad", "url", "example.com/akce"));
        push(Map.of("title", "Novinka", "body", "Nová pobočka"));
        // A push without a body stores nothing, so three pushes leave two messages and the last
        // notice is the second push.
        push(Map.of("title", "Bez textu"));

        List<Message> messages = Backend.repository(DataRepository::getMessages);
        assertEquals(2, messages.size());
        assertEquals("example.com/akce", messages.get(0).getUrl());
        assertEquals("", messages.get(1).getImageUrl());
        assertFalse(messages.get(1).isRead());
        assertEquals("Novinka / Nová pobočka", notice());
        // Tapping the notification opens the list on its messages tab, index 1.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(TipListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("selectIndex", 0));
        Intent badge = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction()))
                .reduce((first, second) -> second).get();
        // The last badge broadcast carries 2, matching the two unread stored messages.
        assertEquals(2, badge.getIntExtra("badge_count", 0));

        // With the app on screen, the list opens on its messages tab instead.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Backend.logIn("777800100", "Dana", "Zelená");
        TipListActivity shown = Robolectric.buildActivity(TipListActivity.class).setup().get();
        // Forgets earlier starts, so the next recorded one comes from this push.
        shadowOf(app).clearNextStartedActivities();
        push(Map.of("title", "Teď", "body", "Hned"));
        // In the foreground the push starts the list itself on the messages tab and leaves the
        // list already shown running.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TipListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("selectIndex", 0));
        assertFalse(shown.isFinishing());
    }

    @Test
    public void messagesTabListsOpensAndShowsChangeOnReturn() throws Exception {
        Backend.logIn("777800200", "Dana", "Zelená");
        save("První", "", "");
        Message second = save("Druhá", "", "");
        ActivityController<TipListActivity> controller =
                Robolectric.buildActivity(TipListActivity.class, new Intent().putExtra("selectIndex", 1)).setup();
        ListView list = controller.get().findViewById(R.id.messageListView);
        // The list loads off the main thread, so the test waits for both rows.
        Backend.await(() -> list.getAdapter().getCount() == 2);
        // The expected date is formatted the same way at test time, so the local time zone cancels
        // out.
        String date = new SimpleDateFormat("d.M.yyyy H:mm").format(new Date(0));
        assertEquals(List.of("První: " + date, "Druhá: " + date), Backend.rows(list));
        // The dot marks a row still unread.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.imageViewDot).getVisibility());

        Backend.clickRow(list, 1);
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is addressed by the message's uid in the "message" extra.
        assertEquals(second.uid, detail.getIntExtra("message", 0));
        Robolectric.buildActivity(MessageDetailActivity.class, detail).setup();
        // Opening the detail marks the message read in the background.
        Backend.await(() -> Backend.repository(repository -> repository.loadMessage(second.uid).isRead()));
        // Pausing and resuming makes the list reload, so the dot on the now-read row disappears.
        controller.pause().resume();
        Backend.await(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.imageViewDot).getVisibility() == View.GONE);
    }

    @Test
    public void messageDetailShowsOpensUrlAndDeletes() throws Exception {
        Message plain = save("Bez odkazu", "", "");
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent().putExtra("message", plain.uid)).setup().get();
        Backend.await(() -> ((TextView) activity.findViewById(R.id.nameTextView)).getText().length() > 0);
        assertEquals("Bez odkazu", ((TextView) activity.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals(new SimpleDateFormat("d.M.yyyy H:mm").format(new Date(0)), ((TextView) activity.findViewById(R.id.dateTextView)).getText().toString());
        assertEquals("Text Bez odkazu", ((TextView) activity.findViewById(R.id.mainTextView)).getText().toString());
        // With no link and no image, both the link button and the image are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.urlButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageView).getVisibility());

        // Taps while the message still loads do nothing.
        Message linked = save("S odkazem", "www.example.com/akce", "file:///nonexistent.png");
        CountDownLatch loading = new CountDownLatch(1);
        // This task blocks AsyncTask's serial executor until the latch opens, so any work the
        // detail screen queues there cannot run yet.
        AsyncTask.execute(() -> {
            try {
                loading.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        MessageDetailActivity other = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent().putExtra("message", linked.uid)).setup().get();
        try {
            Backend.click(other.findViewById(R.id.urlButton));
            Backend.click(other.findViewById(R.id.imageView));
            assertNull(shadowOf(other).getNextStartedActivity());
        } finally {
            // Opens the latch even when a check fails, so the executor does not stay blocked for
            // the rest of the test.
            loading.countDown();
        }
        Backend.await(() -> ((TextView) other.findViewById(R.id.nameTextView)).getText().length() > 0);
        // An image address makes the image view visible even when nothing can be loaded from it.
        assertEquals(View.VISIBLE, other.findViewById(R.id.imageView).getVisibility());
        Backend.click(other.findViewById(R.id.urlButton));
        Intent browser = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/akce", browser.getDataString());
        Backend.click(other.findViewById(R.id.imageView));
        // Tapping the image opens the same link as the button.
        assertEquals("http://www.example.com/akce", shadowOf(other).getNextStartedActivity().getDataString());

        shadowOf(other).clickMenuItem(R.id.action_delete);
        // Deleting finishes the screen; the row goes away in the background, leaving only the
        // plain message.
        assertTrue(other.isFinishing());
        Backend.await(() -> Backend.repository(repository -> repository.loadMessage(linked.uid)) == null);
        assertEquals(1, Backend.repository(DataRepository::getMessages).size());
    }

    @Test
    public void alarmNotifiesOfStatusOfferAndBrokerChanges() throws Exception {
        String token = Backend.logIn("777800300", "Marek", "Hora");
        // Two tips sent through the app's own client and kept by their server ids, so the test
        // server can change them later.
        int flat = Backend.sendEstateTip(token, "Olga Stará", "Praha", "Dlouhá 5", 13);
        int house = Backend.sendEstateTip(token, "Marie Nová", "Brno", "", 21);
        // With no token the launcher screen stays put but still schedules the alarm this test
        // fires.
        UserManager.setToken("");
        RegInfoActivity entry = Robolectric.buildActivity(RegInfoActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) entry.getSystemService(Context.ALARM_SERVICE);
        // Fires the scheduled alarm's pending intent, then runs the main looper once.
        Runnable alarm = () -> {
            try {
                shadowOf(alarms).peekNextScheduledAlarm().operation.send();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Backend.await(() -> true);
        };

        // Nothing is fetched before the app has saved a list.
        UserManager.setToken(token);
        alarm.run();
        // A fixed sleep gives any background request time to answer before the looper runs, since
        // there is no event to wait for.
        Thread.sleep(300);
        Backend.await(() -> true);
        assertEquals(null, notice());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(TipListActivity.class).setup();
        // Opening the list saves it, and later alarms compare fetched tips against that saved
        // copy.
        Backend.await(() -> TipListTest.saved() != null);

        Backend.SERVER.setTipStatus(flat, 5, "Aktivní");
        alarm.run();
        Backend.await(() -> notice() != null);
        assertEquals("Změnil se stav vašeho tipu / Tip byt 2+kk je nyní ve stavu aktivní", notice());
        // The changed tip, second in the saved list, is marked unread again.
        Backend.await(() -> Boolean.FALSE.equals(TipListTest.saved().getTipsterTips().get(1).isRead));

        JsonObject offer = new Gson().fromJson(TipListTest.OFFER, JsonObject.class);
        Backend.SERVER.setTipOffer(house, offer);
        // Adding an offer to the house tip counts as a status change, named after the offer's
        // status.
        alarm.run();
        Backend.await(() -> notice().endsWith("ve stavu nový tip"));
        assertEquals("Změnil se stav vašeho tipu / Tip prodej domu brno je nyní ve stavu nový tip", notice());

        offer.add("status", new Gson().fromJson("{\"id\":9,\"name\":\"Rezervováno\"}", JsonObject.class));
        // Changing only the offer's status is announced as another change.
        Backend.SERVER.setTipOffer(house, offer);
        alarm.run();
        Backend.await(() -> notice().endsWith("rezervováno"));
        // Earlier alarms' broker answers land first, so a late one cannot store the old broker.
        Thread.sleep(300);
        Backend.await(() -> true);

        Backend.SERVER.setBroker("777800300", "Ivan Hrubý", "Brno-střed");
        // A new broker on the server is announced with its name and branch.
        alarm.run();
        Backend.await(() -> notice().startsWith("Změnil se váš makléř"));
        assertEquals("Změnil se váš makléř / Vaším novým makléřem je Ivan Hrubý z pobočky Brno-střed", notice());
        // The new broker is kept, so the next alarm does not announce it again.
        assertEquals("Ivan Hrubý", UserManager.getTipster().getBrokerName());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll, an alarm with nothing changed leaves no notification.
        alarm.run();
        Thread.sleep(300);
        Backend.await(() -> true);
        assertNull(notice());

        UserManager.setToken("expired");
        // A token the server rejects ends the alarm's fetch with an error toast instead of a
        // notice.
        alarm.run();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Chyba při načítání tipů", ShadowToast.getTextOfLatestToast());
    }
}
