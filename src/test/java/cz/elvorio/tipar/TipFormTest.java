/*
 * Tests the tip form and its side screens (estate type picker, camera, mortgage tip detail) under
 * Robolectric against the test Backend, logged in with a token kept by setUp. Tests fill fields
 * through helpers, send through the options menu and then check either local field errors and the
 * consent dialog or the dialog brought by the server's answer. Sent tips are read back from
 * Backend.SERVER by kind ("phoning", "insurance", "mortgage"), and stored ones from DataRepository
 * once the asynchronous answer has been handled. open must run before the field helpers, since all
 * of them read the activity field.
 */
package cz.elvorio.tipar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import cz.elvorio.tipar.activity.CameraActivity;
import cz.elvorio.tipar.activity.EstateTypeActivity;
import cz.elvorio.tipar.activity.TipFormActivity;
import cz.elvorio.tipar.activity.TipMortgageActivity;
import cz.elvorio.tipar.model.InsuranceTip;
import cz.elvorio.tipar.model.MortgageTip;
import cz.elvorio.tipar.model.UserManager;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TipFormTest {

    private TipFormActivity activity;
    /**
     * Token from the login in setUp; every sent tip must carry it as authToken.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        token = Backend.logIn("777700100", "Lenka", "Horáková");
    }

    private TipFormActivity open() {
        activity = Robolectric.buildActivity(TipFormActivity.class).setup().get();
        return activity;
    }

    private EditText field(int id) {
        // Fields are searched only under the view with id fragment. Views outside it, such as the
        // consent box or the radio buttons, are read from the activity directly.
        return activity.findViewById(R.id.fragment).findViewById(id);
    }

    private void type(int id, String text) {
        field(id).setText(text);
    }

    /**
     * Unlike the registration helper, this always clicks the city field first to open the picker.
     * It then searches and clicks the given row.
     */
    private void pickCity(String search, int row) {
        Backend.click(field(R.id.cityEditText));
        CityPicker picker = (CityPicker) activity.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ((EditText) picker.getView().findViewById(R.id.city_code_picker_search)).setText(search);
        Backend.clickRow(picker.getView().findViewById(R.id.city_code_picker_listview), row);
    }

    private void consent() {
        ((CheckBox) activity.findViewById(R.id.checkBoxTip)).setChecked(true);
    }

    private void send() {
        // Sending goes through the options menu item R.id.send, not a button.
        shadowOf(activity).clickMenuItem(R.id.send);
    }

    /**
     * Sends and waits for the dialog that the answer brings.
     */
    private AlertDialog sendForDialog() {
        // The earlier latest dialog is remembered so the wait ends only at a new dialog, not at a
        // consent or answer dialog left over from before.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        send();
        // The progress bar and overlay must show while the request is under way, and the bar must
        // be gone once the answer dialog is up.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay).getVisibility());
        Backend.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the newest tip the server recorded under kind. With none recorded, size() - 1 is -1
     * and get throws.
     */
    static JsonObject lastSent(String kind) {
        List<JsonObject> sent = Backend.SERVER.tips(kind);
        return sent.get(sent.size() - 1);
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicking the type field must start EstateTypeActivity for a result. The test answers it
     * directly with a result intent rather than running that activity.
     */
    private void pickEstateType(String name, int id) {
        Backend.click(field(R.id.typeEditText));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EstateTypeActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("name", name).putExtra("id", id).putExtra("category", 1).putExtra("position", 4));
    }

    /**
     * radioButton1 switches the form to an insurance tip. The phone is a parameter so a test can
     * pass one of the wrong length. City row 0 of "zno" is sent as id 593711.
     */
    private void fillInsuranceTip(String phone) {
        Backend.click(activity.findViewById(R.id.radioButton1));
        type(R.id.lastnameEditText, "Benešová");
        type(R.id.phoneEditText, phone);
        pickCity("zno", 0);
        consent();
    }

    /**
     * Leaves consent unset. The name is a parameter so a blank one can reach the server's own
     * check. The estate type 2+1 carries id 14, and row 0 of "tab" is Tábor.
     */
    private void fillEstateTip(String name) {
        type(R.id.clientNameEditText, name);
        type(R.id.phoneEditText, "605111222");
        pickEstateType("2+1", 14);
        pickCity("tab", 0);
    }

    @Test
    public void estateTipIsCheckedThenSentAndFormCleared() {
        open();
        // Required fields end their hint with " *". Non-CP tipsters do not see the agreement photo
        // block.
        assertTrue(((TextInputLayout) activity.findViewById(R.id.nameTextInputLayout)).getHint().toString().endsWith(" *"));
        assertEquals(View.GONE, activity.findViewById(R.id.agreementLayout).getVisibility());
        type(R.id.emailEditText, "nikdo@");
        send();
        // Errors are set on the TextInputLayouts here, not on the EditTexts as in the insurance
        // form.
        for (int layout : new int[]{R.id.nameTextInputLayout, R.id.phoneTextInputLayout, R.id.typeTextInputLayout, R.id.cityTextInputLayout}) {
            assertEquals(activity.getString(R.string.must_be_filled), ((TextInputLayout) activity.findViewById(layout)).getError());
        }
        assertEquals(activity.getString(R.string.not_valid_email), ((TextInputLayout) activity.findViewById(R.id.emailTextInputLayout)).getError());

        fillEstateTip("Tomáš Marek");
        assertEquals("2+1", field(R.id.typeEditText).getText().toString());
        assertEquals("Tábor", field(R.id.cityEditText).getText().toString());
        assertEquals(552046, activity.pickedCity.getIntId());
        type(R.id.emailEditText, "tomas@example.com");
        type(R.id.streetEditText, "Husova 3");
        type(R.id.noteEditText, "volat po 17h");
        send();
        // Without consent, send shows the consent dialog and the tip must not reach the server.
        assertEquals(activity.getString(R.string.consent_personal_details), message((AlertDialog) ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(Backend.SERVER.tips("phoning").stream().noneMatch(tip -> tip.get("fullname").getAsString().equals("Tomáš Marek")));

        consent();
        AlertDialog dialog = sendForDialog();
        assertEquals(activity.getString(R.string.dialog_add_title), ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        JsonObject tip = lastSent("phoning");
        assertEquals("Tomáš Marek", tip.get("fullname").getAsString());
        assertEquals("605111222", tip.get("phone").getAsString());
        assertEquals("tomas@example.com", tip.get("email").getAsString());
        // Estate tips send the city as its name, while insurance and mortgage tips send the picked
        // city's id.
        assertEquals("Tábor", tip.get("city").getAsString());
        assertEquals("Husova 3", tip.get("street").getAsString());
        assertEquals("volat po 17h", tip.get("note").getAsString());
        assertEquals(14, tip.get("estateType").getAsInt());
        assertEquals(token, tip.get("authToken").getAsString());
        // A successful send clears the form.
        assertEquals("", field(R.id.clientNameEditText).getText().toString());
        assertEquals("", field(R.id.typeEditText).getText().toString());

        // The negative button finishes with RESULT_OK. The positive one keeps the form open for
        // another tip, as cpTipsterSendsAgreementPhoto uses.
        Backend.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answersOtherThanSuccessShowTheirDialogs() {
        open();
        // A name of only spaces passes the local check but the server refuses it, and its message
        // is shown verbatim. The positive button leaves the form open.
        fillEstateTip("   ");
        consent();
        AlertDialog dialog = sendForDialog();
        assertEquals("fullname je povinné", message(dialog));
        Backend.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(activity.isFinishing());

        // An unknown token is refused, and the app shows its own authorization message.
        UserManager.setToken("expired");
        type(R.id.clientNameEditText, "Tomáš Marek");
        dialog = sendForDialog();
        assertEquals(activity.getString(R.string.authorization_required), message(dialog));

        // An error page that is not the service's JSON gets the general message.
        Backend.offline(() -> {
            // The gateway takes the service's port and answers with an HTML 502 page, which must
            // map to the general unknown-error message. It is stopped in finally so the port is
            // free for the next block.
            HttpServer gateway = gateway(Backend.SERVER.port());
            try {
                assertEquals(activity.getString(R.string.unknown_error_appeared), message(sendForDialog()));
            } finally {
                gateway.stop(0);
            }
        });

        // With nothing answering, the connection error message appears. Its negative button
        // finishes with RESULT_CANCELED, unlike the success dialog's RESULT_OK.
        Backend.offline(() -> assertEquals(activity.getString(R.string.unexpected_connection_error_appeared), message(sendForDialog())));
        Backend.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * A gateway on the service's port that answers every request with an HTML error page.
     */
    private static HttpServer gateway(int port) {
        try {
            // A backlog of 0 makes HttpServer use the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> {
                byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8);
                // The length is in bytes of the UTF-8 page and must be sent before the body is
                // written.
                exchange.sendResponseHeaders(502, page.length);
                exchange.getResponseBody().write(page);
                // Closing the exchange ends the response so the client gets the whole page.
                exchange.close();
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void answerAfterTheFormIsGoneStillStoresTheTip() {
        // The form is destroyed right after send. The test passes only once the local repository
        // holds the insurance tip, so storing the answer must not need the activity.
        ActivityController<TipFormActivity> controller = Robolectric.buildActivity(TipFormActivity.class).setup();
        activity = controller.get();
        fillInsuranceTip("605222333");
        send();
        controller.pause().stop().destroy();
        Backend.await(() -> Backend.repository(DataRepository::insuranceTips).size() == 1);
    }

    @Test
    public void cpTipsterSendsAgreementPhoto() throws Exception {
        UserManager.setOrigin(UserManager.TipsterOrigin.CP);
        open();
        // CP tipsters get no consent checkbox. Consent comes from an agreement photo, so sending
        // without one shows the consent dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.checkBoxTip).getVisibility());
        fillEstateTip("Pavel Kos");
        send();
        assertEquals(activity.getString(R.string.consent_personal_details), message((AlertDialog) ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        Backend.click(activity.findViewById(R.id.agreementButton));
        // The first tap asks for camera and storage permissions. After they are granted, the
        // second tap starts CameraActivity for a result.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Backend.click(activity.findViewById(R.id.agreementButton));
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());

        File photo = new File(Environment.getExternalStorageDirectory(), "souhlas.jpg");
        // The test writes the photo file itself and returns its file URI as the camera result's
        // data.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        Intent taken = new Intent().setData(Uri.fromFile(photo));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, taken);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photoImageView).getVisibility());

        // A tap on the photo offers to delete it, and then the agreement is missing again.
        Backend.click(activity.findViewById(R.id.photoImageView));
        Backend.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.GONE, activity.findViewById(R.id.photoImageView).getVisibility());
        send();
        assertEquals(activity.getString(R.string.consent_personal_details), message((AlertDialog) ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        Backend.click(activity.findViewById(R.id.agreementButton));
        // The same file is attached again, so the send below succeeds.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, taken);

        AlertDialog sent = sendForDialog();
        String id = lastSent("phoning").get("id").getAsString();
        // The photo reaches the server separately from the tip, keyed by the tip's id. The test
        // waits for it and then compares the bytes.
        Backend.await(() -> Backend.SERVER.file(id) != null);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Backend.SERVER.file(id));

        // The next tip needs an agreement photo of its own.
        Backend.click(sent.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.GONE, activity.findViewById(R.id.photoImageView).getVisibility());
        fillEstateTip("Eva Malá");
        send();
        assertEquals(activity.getString(R.string.consent_personal_details), message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void estateTypePickerShowsCategoryAndReturnsPick() {
        // Category 2 opens with radioButton4 checked and position 2 preselected. Clicking
        // radioButton5 below yields category 3, so the radio button numbers run two above the
        // categories.
        EstateTypeActivity picker = Robolectric.buildActivity(EstateTypeActivity.class,
                new Intent().putExtra("category", 2).putExtra("position", 2)).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        assertTrue(((RadioButton) picker.findViewById(R.id.radioButton4)).isChecked());
        assertEquals("Typ domu", ((TextView) picker.findViewById(R.id.typeTextView)).getText().toString());
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(2, ((cz.elvorio.tipar.adapter.EstateTypeAdapter) list.getAdapter()).selectedPosition);

        Backend.click(picker.findViewById(R.id.radioButton5));
        assertEquals("Typ pozemku", ((TextView) picker.findViewById(R.id.typeTextView)).getText().toString());
        // Switching category clears the selection to -1.
        assertEquals(-1, ((cz.elvorio.tipar.adapter.EstateTypeAdapter) list.getAdapter()).selectedPosition);
        // RecyclerView creates view holders only after measure and layout, and
        // findViewHolderForAdapterPosition needs them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Row 0 of each category is the all-properties entry.
        assertEquals(picker.getString(R.string.all_properties),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.estateTypeTextView)).getText().toString());
        // Clicking row 2 finishes the picker with the item's name and id, the current category 3
        // and the clicked position 2.
        Backend.click(list.findViewHolderForAdapterPosition(2).itemView);

        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(picker.isFinishing());
        assertEquals("Zahrada", result.getStringExtra("name"));
        assertEquals(32, result.getIntExtra("id", 0));
        assertEquals(3, result.getIntExtra("category", 0));
        assertEquals(2, result.getIntExtra("position", 0));
    }

    @Test
    public void cameraTakesJpegSwitchesAndCloses() throws Exception {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, new Intent()).setup();
        CameraActivity camera = controller.get();
        ImageView switchFacing = camera.findViewById(R.id.switchFrontBackCamImageView);
        // One click switches to the front camera. The icon changes to the rear camera one, the way
        // back.
        Backend.click(switchFacing);
        assertEquals(R.drawable.ic_camera_rear_white_24px, shadowOf(switchFacing.getDrawable()).getCreatedFromResId());
        assertEquals(com.google.android.cameraview.CameraView.FACING_FRONT,
                ((com.google.android.cameraview.CameraView) camera.findViewById(R.id.cameraView)).getFacing());
        Backend.click(camera.findViewById(R.id.switchFlashImageView));
        // Taking a picture is asynchronous, so the test waits for the activity to finish. The
        // result's data path must lie in the .TIPAR folder on external storage, and the file's
        // first two bytes are checked.
        Backend.click(camera.findViewById(R.id.takePictureImageView));
        Backend.await(camera::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        File photo = new File(shadowOf(camera).getResultIntent().getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".TIPAR"), photo.getParentFile());
        byte[] jpeg = Files.readAllBytes(photo.toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // A fresh camera activity finishes through its close button.
        CameraActivity other = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Backend.click(other.findViewById(R.id.closeButtonImageView));
        assertTrue(other.isFinishing());
    }

    static String today() {
        // The app's unpadded day.month.year form, e.g. 5.3.1990. Stored and displayed dates are
        // compared with it.
        return new SimpleDateFormat("d.M.yyyy").format(new Date());
    }

    @Test
    public void insuranceTipIsSentStoredAndListed() throws Exception {
        open();
        fillInsuranceTip("60522233");
        send();
        // The eight-digit phone from fillInsuranceTip is refused locally, and its error is set on
        // the EditText itself.
        assertEquals("Zadejte 9 čísel", field(R.id.phoneEditText).getError());

        type(R.id.firstnameEditText, "Alena");
        type(R.id.phoneEditText, "605222333");
        type(R.id.emailEditText, "alena@example.com");
        ((RadioButton) activity.findViewById(R.id.radioButtonCar)).setChecked(true);
        sendForDialog();
        JsonObject tip = lastSent("insurance");
        assertEquals("Benešová", tip.get("lastname").getAsString());
        assertEquals("alena@example.com", tip.get("email").getAsString());
        assertEquals(593711, tip.get("city").getAsInt());
        // The car kind is sent as insuranceKind 2.
        assertEquals(2, tip.get("insuranceKind").getAsInt());
        // The client's details stay out of the device log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("605222333")));

        Backend.await(() -> Backend.repository(DataRepository::insuranceTips).size() == 1);
        InsuranceTip stored = Backend.repository(DataRepository::insuranceTips).get(0);
        assertEquals("605222333", stored.getPhone());
        // The stored tip's date must be today.
        assertEquals(new SimpleDateFormat("d.M.yyyy").format(stored.getDate()), today());
    }

    @Test
    public void mortgageTipIsSentWithAmountsStoredAndShown() throws Exception {
        open();
        Backend.click(activity.findViewById(R.id.radioButton2));
        type(R.id.lastnameEditText, "Kučera");
        type(R.id.phoneEditText, "605333444");
        type(R.id.morgageEditText, "2800000");
        type(R.id.estateEditText, "3500000");
        pickCity("kol", 0);
        consent();
        sendForDialog();
        JsonObject tip = lastSent("mortgage");
        assertEquals("2800000", tip.get("mortgage").getAsString());
        assertEquals("3500000", tip.get("price").getAsString());
        // Row 0 of "kol" is sent as city id 533165.
        assertEquals(533165, tip.get("city").getAsInt());

        Backend.await(() -> Backend.repository(DataRepository::mortgageTips).size() == 1);
        // The detail screen gets the stored tip's list position. Its adapter is set
        // asynchronously, hence the wait.
        ListView rows = Robolectric.buildActivity(TipMortgageActivity.class, new Intent().putExtra("position", 0))
                .setup().get().findViewById(R.id.detail_list_view);
        Backend.await(() -> rows.getAdapter() != null);
        // The empty email shows as its bare label and the missing note as placeholder text.
        // Amounts are shown as typed, with the currency appended.
        assertEquals(List.of("informace o tipu na hypotéku", "Datum vytvoření: " + today(), "Telefon: 605333444", "Email",
                "Výše hypotéky: 2800000 Kč", "Cena nemovitosti: 3500000 Kč", "Poznámka: Neuvedena"), Backend.rows(rows));
    }
}
