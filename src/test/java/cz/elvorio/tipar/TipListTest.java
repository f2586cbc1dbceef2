/*
 * Robolectric tests that drive TipListActivity and its detail screens against Backend, checking
 * what the rows say and which screen opens next. Each test gets a fresh login from setUp. It then
 * seeds tips through Backend or the local repository and opens the list with open. It waits with
 * Backend.await for the loads, which run in the background. The TipList the fragment stores under
 * "mTipList" is read back through saved(), both as a sign that a fetch finished and as the source
 * of dates and read flags. The controller and list fields are set only by open, so tapTip and
 * detailOfFirst need a list opened first.
 */
package cz.elvorio.tipar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cz.elvorio.tipar.activity.TipDetailActivity;
import cz.elvorio.tipar.activity.TipFormActivity;
import cz.elvorio.tipar.activity.TipInsuranceActivity;
import cz.elvorio.tipar.activity.TipListActivity;
import cz.elvorio.tipar.activity.TipMortgageActivity;
import cz.elvorio.tipar.fragment.TipListFragment;
import cz.elvorio.tipar.model.InsuranceTip;
import cz.elvorio.tipar.model.MortgageTip;
import cz.elvorio.tipar.model.Tip;
import cz.elvorio.tipar.model.TipList;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * NATIVE graphics mode makes views measure and lay out real text, which the line-count and height
 * checks in assertNoteFits depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipListTest {

    /**
     * Offer JSON attached to the newer estate tip; its id 4711, status name, cancel reason name
     * plus note, amount, broker and category each become one row of the detail screen.
     */
    static final String OFFER = "{\"id\":4711,\"name\":\"Prodej domu Brno\",\"status\":{\"id\":7,\"name\":\"Aktivní\"},"
            + "\"estateType\":{\"id\":21,\"name\":\"Rodinný dům\"},\"locality\":{\"street\":{\"id\":1,\"name\":\"Polní\"},"
            + "\"streetNumber\":\"8\",\"city\":{\"id\":582786,\"name\":\"Brno\"}},\"canceledReason\":{\"name\":\"Odloženo\","
            + "\"note\":\"prodá na jaře, až se vrátí ze zahraničí a dohodne se s dětmi\"},\"price\":{\"amount\":\"1 250 000,50\"},\"broker\":{\"id\":2,\"name\":\"Ivan Hrubý\"},"
            + "\"category\":{\"id\":2,\"name\":\"Domy\"}}";

    /**
     * Token of the tipster logged in by setUp; tests that log in with another phone overwrite it.
     */
    private String token;
    /**
     * Set by open and used by later pause and resume cycles and by tapTip.
     */
    private ActivityController<TipListActivity> controller;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        token = Backend.logIn("777600100", "Ivo", "Malý");
    }

    private TipListActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the list exists
        // and has a width when it is measured.
        controller = Robolectric.buildActivity(TipListActivity.class, intent).setup();
        list = controller.get().findViewById(R.id.tipListView);
        return controller.get();
    }

    static TipList saved() {
        // Null until the fragment has stored a list, which is why tests wait for a non-null value
        // before counting rows.
        return TipListFragment.getSavedObjectFromPreference(RuntimeEnvironment.getApplication(), "mTipList", TipList.class);
    }

    static String day(Tip tip) throws Exception {
        // Parses only the leading date and time of the create string, so any trailing digits are
        // ignored, then re-formats the day the way the rows show it, without padding.
        return new SimpleDateFormat("d.M.yyyy").format(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(tip.create.date));
    }

    /**
     * A long note wraps at the row's width, and its row is as tall as all its lines.
     */
    static void assertNoteFits(ListView rows, int position) {
        // A null convertView makes the adapter build a fresh row, so no state from earlier rows
        // carries over.
        View row = rows.getAdapter().getView(position, null, rows);
        TextView note = row.findViewById(R.id.valueTextView);
        // Exact width with unspecified height lets the note wrap at the row width and grow as tall
        // as it needs.
        row.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(note.getLineCount() > 1);
        // A measured height below the layout height would mean the last lines are clipped.
        assertTrue(note.getMeasuredHeight() >= note.getLayout().getHeight());
    }

    private Intent tapTip(int position) {
        Backend.clickRow(list, position);
        // Returns null when the click started no activity.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /**
     * Two estate tips: the older one as sent, the newer one with an offer and a cancel reason.
     */
    private void twoEstateTips() throws Exception {
        // Sent first, so it sits at index 1 of the saved list; estate type 13 shows as 2+kk.
        Backend.sendEstateTip(token, "Olga Stará", "Praha", "Dlouhá 5", 13);
        // Empty street, so its address reads from the offer's locality.
        int id = Backend.sendEstateTip(token, "Marie Nová", "Brno", "", 21);
        Backend.SERVER.setTipOffer(id, new Gson().fromJson(OFFER, JsonObject.class));
        open(new Intent());
        // The list fills in the background, so the test waits for both rows before reading them.
        Backend.await(() -> list.getAdapter().getCount() >= 2);
    }

    @Test
    public void tabsMenuAndNewTipOnReturn() throws Exception {
        // Index 1 selects the messages tab straight away.
        TipListActivity activity = open(new Intent().putExtra("selectIndex", 1));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("Tipy", tabs.getTabAt(0).getText());
        assertEquals("Zprávy", tabs.getTabAt(1).getText());
        assertEquals("Tipař", tabs.getTabAt(2).getText());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.messagesContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tipsContainer).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_user);
        assertEquals(UserDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_add);
        // The add action must start for a result so that the new tip comes back under
        // NEW_TIP_ACTIVITY_RESULT.
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TipFormActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(TipListActivity.NEW_TIP_ACTIVITY_RESULT, form.requestCode);

        // Waiting for the first stored list keeps the count below from growing after it is taken.
        Backend.await(() -> saved() != null);
        int before = list.getAdapter().getCount();
        // Sent past the form; estate type 0 makes the title fall back to "Nemovitost".
        Backend.sendEstateTip(token, "Marie Nová", "Tábor", "", 0);
        // The resume is what makes the list fetch again, so the count grows by exactly one.
        controller.pause().resume();
        Backend.await(() -> list.getAdapter().getCount() == before + 1);
        // The newest tip is row 0, shown as title: status | day | city.
        assertEquals("Nemovitost: Nový tip | " + day(saved().getTipsterTips().get(0)) + " | Tábor", Backend.rows(list).get(0));
    }

    @Test
    public void listsThreeKindsKeepsReadStateAndMarksOpenedTipRead() throws Exception {
        // A second phone gives a tipster with no tips from other tests.
        token = Backend.logIn("777600200", "Rita", "Bílá");
        Backend.repository(repository -> {
            InsuranceTip insurance = new InsuranceTip();
            insurance.setLastname("Novák");
            insurance.setPhone("603111222");
            // Date 0 gives the fixed day the rows below expect.
            insurance.setDate(new Date(0));
            repository.saveInsuranceTip(insurance);
            MortgageTip mortgage = new MortgageTip();
            mortgage.setFirstname("Jiří");
            mortgage.setLastname("Černý");
            mortgage.setPhone("603333444");
            mortgage.setDate(new Date(0));
            repository.saveMortgageTip(mortgage);
            return null;
        });
        twoEstateTips();
        // Index 0 holds the newer tip and index 1 the older one, matching the row order asserted
        // next.
        Tip newer = saved().getTipsterTips().get(0);
        Tip older = saved().getTipsterTips().get(1);
        assertEquals(List.of("Prodej domu Brno: V prodeji | " + day(newer) + " | Brno",
                "Byt 2+kk: Nový tip | " + day(older) + " | Praha"), Backend.rows(list));

        // The saved copy says the older tip changed unseen: its dot shows after the next fetch.
        TipList changed = saved();
        // Marks the older tip as changed but unseen in the stored copy only; the server still
        // knows nothing of it.
        changed.getTipsterTips().get(1).isRead = false;
        TipListFragment.saveObjectToSharedPreference(controller.get(), "mTipList", changed);
        controller.pause().resume();
        // The refetch must keep the stored unread flag, so the test waits until both that flag and
        // the dot on row 1 show.
        Backend.await(() -> Boolean.FALSE.equals(saved().getTipsterTips().get(1).isRead)
                && list.getAdapter().getView(1, null, list).findViewById(R.id.imageViewDot).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.imageViewDot).getVisibility());
        Intent detail = tapTip(1);
        assertEquals(TipDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Byt 2+kk", detail.getStringExtra("title"));
        assertEquals("Olga Stará", ((Tip) detail.getParcelableExtra("tip")).sellerName);
        // Opening a tip writes its read flag back to the stored list.
        assertTrue(saved().getTipsterTips().get(1).isRead);

        // The radio buttons switch the list to the locally saved insurance or mortgage tips.
        Backend.click(controller.get().findViewById(R.id.radioInsurance));
        assertEquals(List.of("P. Novák: 603111222 | 1.1.1970"), Backend.rows(list));
        Backend.click(controller.get().findViewById(R.id.radioMortgage));
        assertEquals(List.of("Jiří Černý: 603333444 | 1.1.1970"), Backend.rows(list));
    }

    @Test
    public void estateTipDetailShowsTipAndOfferRows() throws Exception {
        token = Backend.logIn("777600300", "Hana", "Krátká");
        twoEstateTips();
        // Day of the newer tip, row 0, which carries the offer.
        String day = day(saved().getTipsterTips().get(0));
        ListView rows = Robolectric.buildActivity(TipDetailActivity.class, tapTip(0)).setup().get().findViewById(R.id.detail_list_view);
        // Twelve rows: the tip header, six tip rows with the note at index 6, the offer header at
        // 7, and four offer rows.
        assertEquals(List.of("informace o tipu na reality", "Datum vytvoření: " + day, "Typ nemovitosti: Rodinný dům",
                "Adresa: Polní 8, Brno", "Prodávající: Marie Nová", "Stav: Aktivní",
                "Poznámka k současnému stavu tipu: Odloženo, prodá na jaře, až se vrátí ze zahraničí a dohodne se s dětmi",
                "informace o zakázce", "Číslo zakázky: 4711", "Cena: 1,250,000.5 Kč", "Makléř: Ivan Hrubý", "Kategorie: Domy"),
                Backend.rows(rows));
        assertNoteFits(rows, 6);

        // Without a note the offer rows move up; a missing price shows as 0 there too.
        Tip bare = saved().getTipsterTips().get(0);
        // Dropping the cancel reason removes the note row, so the count falls from 12 to 11 and
        // the price row moves from index 9 to 8.
        bare.offer.canceledReason = null;
        bare.offer.price.amount = null;
        // Opened straight from a parcelled tip, without tapping the list.
        rows = Robolectric.buildActivity(TipDetailActivity.class, new Intent().putExtra("tip", bare)).setup().get().findViewById(R.id.detail_list_view);
        assertEquals(11, rows.getAdapter().getCount());
        assertEquals("Cena: 0 Kč", Backend.rows(rows).get(8));

        // The older tip has no offer, so only the six tip rows show.
        rows = Robolectric.buildActivity(TipDetailActivity.class, tapTip(1)).setup().get().findViewById(R.id.detail_list_view);
        assertEquals(List.of("informace o tipu na reality", "Datum vytvoření: " + day(saved().getTipsterTips().get(1)),
                "Typ nemovitosti: 2+kk", "Adresa: Dlouhá 5, Praha", "Prodávající: Olga Stará", "Stav: Nový tip"), Backend.rows(rows));
    }

    /**
     * Long enough to wrap onto several lines in the detail row.
     */
    static final String NOTE = "volat večer, nejlépe po šesté hodině, klient řeší koupi bytu v centru";

    /**
     * Filled by detailOfFirst so that assertNoteFits can measure the same list afterwards.
     */
    private ListView detailRows;

    private List<String> detailOfFirst(int radio, Class<?> screen) {
        open(new Intent());
        Backend.click(controller.get().findViewById(radio));
        // The radio button starts a reload, so the test waits until exactly the one seeded tip is
        // listed.
        Backend.await(() -> list.getAdapter().getCount() == 1);
        Intent intent = tapTip(0);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // asSubclass narrows the class to an Activity type, as buildActivity requires.
        detailRows = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup().get().findViewById(R.id.detail_list_view);
        // The detail adapter may be set after setup returns, so rows are read only once it exists.
        Backend.await(() -> detailRows.getAdapter() != null);
        return Backend.rows(detailRows);
    }

    @Test
    public void insuranceTipDetail() throws Exception {
        Backend.repository(repository -> {
            InsuranceTip tip = new InsuranceTip();
            tip.setLastname("Novák");
            tip.setPhone("603111222");
            tip.setEmail("novak@example.com");
            // Kind 2 shows as "Auto".
            tip.setInsuranceKind(2);
            tip.setNote(NOTE);
            tip.setDate(new Date(0));
            repository.saveInsuranceTip(tip);
            return null;
        });
        assertEquals(List.of("informace o tipu na pojištění", "Datum vytvoření: 1.1.1970", "Telefon: 603111222",
                "Email: novak@example.com", "Druh pojištění: Auto", "Poznámka: " + NOTE),
                detailOfFirst(R.id.radioInsurance, TipInsuranceActivity.class));
        assertNoteFits(detailRows, 5);
    }

    @Test
    public void mortgageTipDetail() throws Exception {
        Backend.repository(repository -> {
            MortgageTip tip = new MortgageTip();
            tip.setLastname("Černý");
            tip.setPhone("603333444");
            tip.setMortgage("2500000");
            tip.setPrice("3100000");
            tip.setNote(NOTE);
            tip.setDate(new Date(0));
            repository.saveMortgageTip(tip);
            return null;
        });
        List<String> rows = detailOfFirst(R.id.radioMortgage, TipMortgageActivity.class);
        // A tip without an e-mail shows the bare label "Email"; both amounts get the Kč suffix as
        // sent.
        assertEquals(List.of("informace o tipu na hypotéku", "Datum vytvoření: 1.1.1970", "Telefon: 603333444", "Email",
                "Výše hypotéky: 2500000 Kč", "Cena nemovitosti: 3100000 Kč", "Poznámka: " + NOTE), rows);
        assertNoteFits(detailRows, 6);
    }

    @Test
    public void userTabShowsTipsterAndKeepsValidToken() throws Exception {
        // Index 2 opens the tipster tab.
        TipListActivity activity = open(new Intent().putExtra("selectIndex", 2));
        ListView info = activity.findViewById(R.id.infoList);
        assertEquals(List.of("Údaje o tipaři", "Vaše jméno: Ivo Malý", "Makléř: Makléř 0042", "Pobočka: Pobočka 3100"),
                Backend.rows(info));
        // After the first fetch the activity must still be running, have started nothing else, and
        // keep the token from the login, so a valid token sends no one back to log in.
        Backend.await(() -> saved() != null);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(token, cz.elvorio.tipar.model.UserManager.getToken());
    }
}
