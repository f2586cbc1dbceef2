/*
 * Tests the tipster registration form under Robolectric against the test Backend. Each test opens
 * RegFormActivity with a phone number extra and fills the form through the helpers. It then checks
 * either the field errors or the tipster JSON that Backend.SERVER recorded under that phone. All
 * helpers read the shared activity field, so open or a direct assignment must come before field,
 * cityPicker, fill or sendAndLogIn. Backend.reset runs before every test.
 */
package cz.elvorio.tipar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import cz.elvorio.tipar.activity.PinActivity;
import cz.elvorio.tipar.activity.RegFormActivity;
import cz.elvorio.tipar.model.UserManager;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Set by open, or directly in a test that needs the controller. Every helper looks views up
     * through it.
     */
    private RegFormActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /**
     * setup runs the activity through create, start and resume with the phone passed as the
     * phone_number extra. A test that never sends passes an empty string.
     */
    private RegFormActivity open(String phone) {
        activity = Robolectric.buildActivity(RegFormActivity.class,
                new Intent().putExtra("phone_number", phone)).setup().get();
        return activity;
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns the city list after typing search into the picker's search box. The fragment is
     * looked up by its COUNTRY_PICKER tag first, and the city field is clicked only when none is
     * attached yet. Repeated calls therefore reuse one picker, and a ListView reference kept from
     * an earlier call shows the latest search.
     */
    private ListView cityPicker(String search) {
        CityPicker picker = (CityPicker) activity.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        if (picker == null) {
            Backend.click(field(R.id.cityEditText));
            picker = (CityPicker) activity.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        }
        ((EditText) picker.getView().findViewById(R.id.city_code_picker_search)).setText(search);
        return picker.getView().findViewById(R.id.city_code_picker_listview);
    }

    /**
     * Fills every field a valid registration needs except consent and birthday, after checking
     * that the phone extra reached the phone field. Row 1 of the "cesk" results is Česká Lípa, the
     * middle of the three rows listed in cityPickerSearchesNamesWordsAndDiacritics.
     */
    private void fill(String phone, String street, String broker) {
        assertEquals(phone, field(R.id.phoneEditText).getText().toString());
        field(R.id.firstNameEditText).setText("Karel");
        field(R.id.surnameEditText).setText("Svoboda");
        field(R.id.emailEditText).setText("karel@example.com");
        field(R.id.streetEditText).setText(street);
        field(R.id.brokerEditText).setText(broker);
        Backend.clickRow(cityPicker("cesk"), 1);
    }

    /**
     * Ticking consent must raise a dialog, which is closed before send is clicked. The test then
     * waits for PinActivity to start, for UserManager to hold the phone and for the server to have
     * a code for it.
     */
    private void sendAndLogIn(String phone) {
        CheckBox consent = activity.findViewById(R.id.checkBox);
        Backend.click(consent);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Backend.click(activity.findViewById(R.id.sendButton));

        // peek leaves the started intent in place, so the next line can still take it with
        // getNextStartedActivity.
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, UserManager.getPhoneNumber());
        assertNotNull(Backend.SERVER.codeFor(phone));
    }

    @Test
    public void registersTipsterWithBirthdayAndPickedCity() {
        open("777555111");
        fill("777555111", "Nad Stráněmi 12a", "7");
        assertEquals("Česká Lípa", field(R.id.cityEditText).getText().toString());

        // The birthday picker is bounded: its earliest date is 1 February 1930 and its latest is
        // not after now.
        Backend.click(field(R.id.birthdayEditText));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(dialog.getDatePicker().getMinDate());
        assertEquals(1930, min.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, min.get(Calendar.MONTH));
        assertEquals(1, min.get(Calendar.DAY_OF_MONTH));
        assertTrue(dialog.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        dialog.updateDate(1990, Calendar.MARCH, 5);
        Backend.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The field shows the date as day.month.year without zero padding, while the sent
        // birthDate below is 1990-03-05.
        assertEquals("5.3.1990", field(R.id.birthdayEditText).getText().toString());

        sendAndLogIn("777555111");
        JsonObject sent = Backend.SERVER.tipster("777555111");
        assertEquals("1990-03-05", sent.get("birthDate").getAsString());
        // The broker "7" typed in fill is sent zero-padded to four digits, "0007". The CP test's
        // "1234" already has four digits and is sent unchanged.
        assertEquals("0007", sent.get("broker").getAsString());
        JsonObject address = sent.getAsJsonObject("address");
        // The single street field "Nad Stráněmi 12a" is sent split into the street and a house
        // number that keeps its letter.
        assertEquals("Nad Stráněmi", address.get("street").getAsString());
        assertEquals("12a", address.get("houseNumber").getAsString());
        // Both ids come from the picked city, not from the city text.
        assertEquals(561380, address.get("cityId").getAsInt());
        assertEquals(3501, address.get("districtId").getAsInt());
        // Without the CP origin no externalId is sent.
        assertNull(sent.get("externalId"));
    }

    @Test
    public void registersCpTipsterWithExternalId() {
        // The origin is set before open, and the external id field is already visible right after
        // creation.
        UserManager.setOrigin(UserManager.TipsterOrigin.CP);
        open("777555222");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.externalIdTextInputLayout).getVisibility());
        fill("777555222", "Krátká 3", "1234");
        ((android.support.design.widget.TextInputLayout) activity.findViewById(R.id.externalIdTextInputLayout)).getEditText().setText("7654321");

        sendAndLogIn("777555222");
        JsonObject sent = Backend.SERVER.tipster("777555222");
        assertEquals("7654321", sent.get("externalId").getAsString());
        // CP tipsters are sent with externalPartnerId 3. No birthday was picked here, so birthDate
        // is absent.
        assertEquals(3, sent.get("externalPartnerId").getAsInt());
        assertEquals("1234", sent.get("broker").getAsString());
        assertTrue(!sent.has("birthDate"));
    }

    @Test
    public void cityPickerSearchesNamesWordsAndDiacritics() {
        // An empty phone is enough because nothing is sent.
        open("");
        ListView list = cityPicker("cesk");
        // Rows read "city: district". "cesk" finds names spelled with Č, and "bud" finds a later
        // word of a name while "bude" finds nothing.
        assertEquals(List.of("České Budějovice: České Budějovice", "Česká Lípa: Česká Lípa", "Český Krumlov: Český Krumlov"),
                Backend.rows(list));
        cityPicker("bud");
        assertEquals(List.of("České Budějovice: České Budějovice"), Backend.rows(list));
        cityPicker("bude");
        assertEquals(List.of(), Backend.rows(list));
        cityPicker("labem");
        assertEquals(List.of("Ústí nad Labem: Ústí nad Labem"), Backend.rows(list));
        cityPicker("brno");
        // Brno's row names its district Brno-město. The click puts only the city name into the
        // field and the ids into pickedCity.
        assertEquals(List.of("Brno: Brno-město"), Backend.rows(list));

        Backend.clickRow(list, 0);
        assertEquals("Brno", field(R.id.cityEditText).getText().toString());
        assertEquals(582786, activity.pickedCity.getIntId());
        assertEquals(3702, activity.pickedCity.getIntIdDistrict());
    }

    @Test
    public void everyInvalidFieldShowsItsErrorAndNothingIsSent() throws Exception {
        UserManager.setOrigin(UserManager.TipsterOrigin.CP);
        // Phone 12345 has fewer than 9 digits, "karel@" is not a valid email, the city is typed
        // rather than picked, and the external id has 3 of its 7 digits. The names are left empty.
        open("12345");
        field(R.id.emailEditText).setText("karel@");
        field(R.id.cityEditText).setText("Praha");
        ((android.support.design.widget.TextInputLayout) activity.findViewById(R.id.externalIdTextInputLayout)).getEditText().setText("123");
        Backend.click(activity.findViewById(R.id.sendButton));

        assertEquals(activity.getString(R.string.must_be_filled), field(R.id.firstNameEditText).getError());
        assertEquals(activity.getString(R.string.must_be_filled), field(R.id.surnameEditText).getError());
        assertEquals(activity.getString(R.string.enter_9_digits), field(R.id.phoneEditText).getError());
        assertEquals(activity.getString(R.string.not_valid_email), field(R.id.emailEditText).getError());
        assertEquals(activity.getString(R.string.enter_7_digits),
                ((android.support.design.widget.TextInputLayout) activity.findViewById(R.id.externalIdTextInputLayout)).getEditText().getError());
        // Consent is unticked, so send also brings up the consent dialog.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        // With consent and every field right but the typed, unpicked city, nothing goes out either.
        consent.dismiss();
        field(R.id.firstNameEditText).setText("Karel");
        field(R.id.surnameEditText).setText("Svoboda");
        field(R.id.phoneEditText).setText("777555333");
        field(R.id.emailEditText).setText("karel@example.com");
        ((android.support.design.widget.TextInputLayout) activity.findViewById(R.id.externalIdTextInputLayout)).getEditText().setText("1234567");
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        Backend.click(activity.findViewById(R.id.sendButton));
        // A typed city is refused with its own error, the send button stays, and the server holds
        // no tipster for the phone.
        assertEquals(activity.getString(R.string.pick_city_from_list), field(R.id.cityEditText).getError());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sendButton).getVisibility());
        assertNull(Backend.SERVER.tipster("777555333"));

        // A phone the server already knows is refused, and the form can be sent again.
        Backend.register("777555444", "Jan", "Dvořák");
        field(R.id.phoneEditText).setText("777555444");
        Backend.clickRow(cityPicker("praha"), 0);
        Backend.click(activity.findViewById(R.id.sendButton));
        // The refusal arrives asynchronously. The wait ends once the send button is back and a
        // toast has been shown, after which the progress bar must be gone.
        Backend.await(() -> activity.findViewById(R.id.sendButton).getVisibility() == View.VISIBLE
                && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.registration_problem), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void refusalArrivingAfterTheFormIsGoneIsDropped() throws Exception {
        Backend.register("777555666", "Jan", "Dvořák");
        ActivityController<RegFormActivity> controller = Robolectric.buildActivity(RegFormActivity.class,
                new Intent().putExtra("phone_number", "777555666")).setup();
        activity = controller.get();
        fill("777555666", "Krátká 3", "");
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        // The view is kept in a local so it can still be checked after destroy.
        View send = activity.findViewById(R.id.sendButton);
        send.performClick();
        controller.pause().stop().destroy();
        Backend.await(() -> send.getVisibility() == View.VISIBLE);
    }
}
