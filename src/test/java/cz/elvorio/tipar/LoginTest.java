/*
 * Drives the login flow through the real screens against the test server that Backend starts. It
 * covers phone entry on MainActivity, code entry on PinActivity, the launcher screen with a stored
 * login, a rejected token and logout. Requests answer on other threads, so tests poll with
 * Backend.await, or with next, which waits for an activity start and consumes it. Backend.reset
 * runs before each test so that static singletons left by an earlier test's application are
 * dropped. Login state lives in UserManager's preferences, which the tests set directly or read
 * back.
 */
package cz.elvorio.tipar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import cz.elvorio.tipar.activity.MainActivity;
import cz.elvorio.tipar.activity.PinActivity;
import cz.elvorio.tipar.activity.RegFormActivity;
import cz.elvorio.tipar.activity.RegInfoActivity;
import cz.elvorio.tipar.activity.TipListActivity;
import cz.elvorio.tipar.model.Message;
import cz.elvorio.tipar.model.UserManager;
import cz.elvorio.tipar.model.bus.PinReceivedBus;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a new application, so the bus, repository and database singletons kept in
        // static fields must be cleared first, or the new app would reach the old ones.
        Backend.reset();
    }

    /**
     * Waits, within Backend.await's ten seconds, until the activity has started another one.
     * getNextStartedActivity then removes that intent, so a later call sees the following start.
     */
    static Intent next(Activity activity) {
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Reads the stored messages off the main thread through Backend.repository, as Room requires.
     */
    static List<Message> messages() {
        return Backend.repository(DataRepository::getMessages);
    }

    /**
     * Opens the phone screen, types the number and presses next; any request this sends answers
     * later, so callers wait with next or Backend.await.
     */
    private MainActivity typePhone(String phone) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phoneEditText)).setText(phone);
        Backend.click(activity.findViewById(R.id.nextButton));
        return activity;
    }

    @Test
    public void entryScreenSchedulesAlarmAndSendsLoggedInTipsterOnWithPushedMessage() throws Exception {
        // A stored login makes the launcher screen forward at once instead of waiting for a tap.
        Backend.logIn("777000111", "Eva", "Malá");
        // The entry screen turns these title and body extras into a stored message, which is
        // asserted further down.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("title", "Akce").putExtra("body", "Sleva");
        RegInfoActivity activity = Robolectric.buildActivity(RegInfoActivity.class, launch).setup().get();

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The repeating alarm interval is six hours in milliseconds: 6 * 3600 * 1000 = 21600000.
        assertEquals(6 * 3600 * 1000, shadowOf(alarms).getNextScheduledAlarm().interval);
        Intent next = next(activity);
        assertEquals(TipListActivity.class.getName(), next.getComponent().getClassName());
        // Index 1 opens the list on its messages tab; with getIntExtra's default of 0, a missing
        // extra fails this check.
        assertEquals(1, next.getIntExtra("selectIndex", 0));
        assertTrue(activity.isFinishing());
        // The message is saved in the background, so the test polls the database until it appears.
        Backend.await(() -> messages().size() == 1);
        Message message = messages().get(0);
        assertEquals("Sleva", message.getText());
        assertFalse(message.isRead());
    }

    @Test
    public void phoneIsCheckedBeforeAnyRequest() {
        // An empty number fails the required-field check before any request is made.
        MainActivity activity = typePhone("");
        TextInputLayout layout = activity.findViewById(R.id.textInputLayoutPhone);
        assertEquals(string(R.string.must_be_filled), layout.getError());
        assertEquals("verze 1.0", ((android.widget.TextView) activity.findViewById(R.id.versionTextView)).getText().toString());

        ((EditText) activity.findViewById(R.id.phoneEditText)).setText("12345 678");
        Backend.click(activity.findViewById(R.id.nextButton));
        // The space is dropped from the field, leaving 8 digits, one short of the nine required.
        assertEquals(string(R.string.enter_9_digits), layout.getError());
        assertEquals("12345678", ((EditText) activity.findViewById(R.id.phoneEditText)).getText().toString());

        ((EditText) activity.findViewById(R.id.phoneEditText)).setText("420777111222");
        Backend.click(activity.findViewById(R.id.nextButton));
        // Twelve digits starting with 420 are rejected as a wrong prefix, unlike the 000 prefix in
        // the next test.
        assertEquals(string(R.string.enter_correct_prefix), layout.getError());
        // None of the rejected numbers marked the tipster as CP or started another screen.
        assertEquals(View.GONE, activity.findViewById(R.id.cpLogoImageView).getVisibility());
        assertEquals(UserManager.TipsterOrigin.DEFAULT, UserManager.getOrigin());
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }

    @Test
    public void cpPhoneOfUnknownTipsterGoesToRegistration() {
        // The leading 000 marks a CP number: the logo shows, the origin is stored as CP, and the
        // nine digits after it become the phone.
        MainActivity activity = typePhone("000 777999888");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cpLogoImageView).getVisibility());
        assertEquals(UserManager.TipsterOrigin.CP, UserManager.getOrigin());

        // The server does not know this number, so the app opens registration and passes on the
        // bare nine digits.
        Intent next = next(activity);
        assertEquals(RegFormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("777999888", next.getStringExtra("phone_number"));
        assertEquals(string(R.string.authorization_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredPhoneGetsCodeAndRegisterButtonPassesNumber() throws Exception {
        // Registering first lets the server issue a code for this number.
        Backend.register("777111222", "Jan", "Novák");
        // The spaces are dropped, so the number stored in UserManager is 777111222.
        MainActivity activity = typePhone("777 111 222");
        assertEquals(PinActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("777111222", UserManager.getPhoneNumber());
        // The test server now holds a code for the number, which shows the request really went
        // out.
        assertNotNull(Backend.SERVER.codeFor("777111222"));

        Backend.click(activity.findViewById(R.id.registerButton));
        // No wait is needed here, because the click starts the form on the main looper that
        // Backend.click has already run.
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegFormActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("777111222", register.getStringExtra("phone_number"));
    }

    @Test
    public void codeLogsInAfterEmptyAndWrongCodes() throws Exception {
        Backend.register("777222333", "Petr", "Dvořák");
        // Only the phone number is stored, as MainActivity leaves it, so the screen knows whom to
        // log in.
        UserManager.setPhoneNumber("777222333");
        PinActivity activity = Robolectric.buildActivity(PinActivity.class).setup().get();
        EditText pin = activity.findViewById(R.id.pinTextView);

        // Tapping login with no code shows an error on the field itself.
        Backend.click(activity.findViewById(R.id.loginButton));
        assertEquals(string(R.string.must_be_filled), pin.getError());

        // Asking for a new code ends in a toast that names the number the code went to.
        Backend.click(activity.findViewById(R.id.generateAgainButton));
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.pin_generated_on, "777222333"), ShadowToast.getTextOfLatestToast());
        String code = Backend.SERVER.codeFor("777222333");

        // Picks a code sure to differ from the real one: if the server's code is 1234, 4321 is
        // sent instead.
        pin.setText(code.equals("1234") ? "4321" : "1234");
        Backend.click(activity.findViewById(R.id.loginButton));
        // A wrong code clears the field, and no token is stored.
        Backend.await(() -> pin.getText().length() == 0);
        assertEquals(string(R.string.pin_is_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals("", UserManager.getToken());

        // The bus post fills the field on the spot, so the check can follow without waiting.
        TiparApplication.getBus().post(new PinReceivedBus(Integer.parseInt(code)));
        assertEquals(code, pin.getText().toString());
        Backend.click(activity.findViewById(R.id.loginButton));
        assertEquals(TipListActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(UserManager.getToken().isEmpty());
        // The tipster name is the registered first and last name joined by a space.
        assertEquals("Petr Dvořák", UserManager.getTipster().getTipsterName());
    }

    /**
     * Each step sends a request and destroys its screen before the answer arrives; the test passes
     * when those late answers land without throwing.
     */
    @Test
    public void answersArrivingAfterTheScreenIsGoneAreDropped() throws Exception {
        Backend.register("777666777", "Adam", "Pokorný");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((EditText) main.get().findViewById(R.id.phoneEditText)).setText("777666777");
        // A plain performClick leaves the main looper unrun, so the answer can only arrive after
        // the screen is destroyed.
        main.get().findViewById(R.id.nextButton).performClick();
        main.pause().stop().destroy();
        // The number is still stored even though its screen is gone.
        Backend.await(() -> "777666777".equals(UserManager.getPhoneNumber()));

        ActivityController<PinActivity> pin = Robolectric.buildActivity(PinActivity.class).setup();
        EditText code = pin.get().findViewById(R.id.pinTextView);
        // Code 0 is wrong, so the answer that clears the field reaches a destroyed screen.
        code.setText("0");
        pin.get().findViewById(R.id.loginButton).performClick();
        pin.pause().stop().destroy();
        Backend.await(() -> code.getText().length() == 0);

        pin = Robolectric.buildActivity(PinActivity.class).setup();
        View again = pin.get().findViewById(R.id.generateAgainButton);
        again.performClick();
        pin.pause().stop().destroy();
        // The button is hidden while its request is out and shown again when the answer arrives.
        Backend.await(() -> again.getVisibility() == View.VISIBLE);
    }

    @Test
    public void rejectedTokenReturnsToLogInWithError() throws Exception {
        Backend.logIn("777444555", "Ota", "Rychlý");
        // A token the server does not know, kept beside a real phone number and tipster.
        UserManager.setToken("no-such-token");
        TipListActivity activity = Robolectric.buildActivity(TipListActivity.class).setup().get();

        // The tip list fetch is rejected, so the app drops the token and returns to the phone
        // screen.
        Intent next = next(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", UserManager.getToken());
        // Starting MainActivity with that same intent shows the expired-token error under the
        // phone field.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(string(R.string.error_token_expired), ((TextInputLayout) main.findViewById(R.id.textInputLayoutPhone)).getError());
    }

    @Test
    public void logoutClearsTokenAndMessages() throws Exception {
        Backend.logIn("777333444", "Jana", "Veselá");
        // A stored message lets the test see that logout deletes messages.
        Backend.repository(repository -> {
            repository.saveMessage(new Message("A", "B", "", new Date(), "", false));
            return null;
        });
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();

        assertEquals("Jana Veselá", ((android.widget.TextView) activity.findViewById(R.id.nameTextView)).getText().toString());
        // The broker line reads Makléř followed by 0042, the broker code that Backend.register
        // sends.
        assertEquals("Makléř 0042", ((android.widget.TextView) activity.findViewById(R.id.brokertextView)).getText().toString());
        // The origin is DEFAULT rather than CP, so no logo is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.cpLogoImageView).getVisibility());
        Backend.click(activity.findViewById(R.id.logoutButton));

        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("", UserManager.getToken());
        Backend.await(() -> messages().isEmpty());
        // Unsubscribing from both topics is checked through the log, tipar-news first and then
        // news.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseMessaging");
        assertEquals("unsubscribed from tipar-news", logs.get(0).msg);
        assertEquals("unsubscribed from news", logs.get(1).msg);
    }
}
