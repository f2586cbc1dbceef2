package cz.elvorio.tipar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import cz.elvorio.tipar.model.PhoningData;
import cz.elvorio.tipar.model.RegAddress;
import cz.elvorio.tipar.model.RegData;
import cz.elvorio.tipar.model.UserManager;
import cz.elvorio.tipar.ws.RestClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.RuntimeEnvironment;

import standin.TipServer;

/**
 * The web services' stand-in for the tests, started once, with the app pointed at it.
 */
public final class Backend {

    public static TipServer SERVER = start();

    private static TipServer start() {
        // Robolectric runs on a desktop JVM; Retrofit hands its callbacks to the main thread, as
        // the app expects, only when the VM says it is Android's.
        System.setProperty("java.vm.name", "Dalvik");
        TipServer server = TipServer.start(0);
        System.setProperty("tipar.rest.url", server.restUrl());
        System.setProperty("tipar.newrest.url", server.newRestUrl());
        return server;
    }

    /**
     * Runs the action with the stand-in down, then starts a fresh one on the same port.
     */
    public static void offline(Runnable action) {
        int port = SERVER.port();
        SERVER.stop();
        try {
            action.run();
        } finally {
            SERVER = TipServer.start(port);
        }
    }

    /**
     * Runs the main looper until the condition holds, while background work and the stand-in
     * answer.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Drops the process-wide bus and database that an earlier test's application left behind, and
     * ButterKnife's click guard that its cleared looper never let go.
     */
    public static void reset() throws Exception {
        for (String[] field : new String[][]{{"cz.elvorio.tipar.TiparApplication", "bus"},
                {"cz.elvorio.tipar.DataRepository", "sInstance"}, {"cz.elvorio.tipar.db.AppDatabase", "sInstance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /**
     * Clicks as a user does, letting the main looper run afterwards.
     */
    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app's database, read off the main thread as Room requires.
     */
    public static <T> T repository(Function<DataRepository, T> query) {
        DataRepository repository = DataRepository.getInstance(((TiparApplication) RuntimeEnvironment.getApplication()).getDatabase());
        FutureTask<T> task = new FutureTask<>(() -> query.apply(repository));
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The texts of each row of a list, as a user reads them: "title: value".
     */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(String.join(": ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends an estate tip through the app's client and returns its id.
     */
    public static int sendEstateTip(String token, String name, String city, String street, int estateType) throws Exception {
        PhoningData data = new PhoningData();
        data.setAuthToken(token);
        data.setFullname(name);
        data.setPhone("600100200");
        data.setCity(city);
        data.setStreet(street);
        data.setEstateType(estateType);
        return Integer.parseInt(RestClient.getService().sendPhoning(data).execute().body().getId());
    }

    /**
     * Registers the phone on the stand-in through the app's own client.
     */
    public static void register(String phone, String firstName, String surname) throws Exception {
        RegData data = new RegData();
        data.setFirstName(firstName);
        data.setSurname(surname);
        data.setMobile(phone);
        data.setEmail(firstName.toLowerCase() + "@example.com");
        data.setBroker("0042");
        data.setAddress(new RegAddress(554782, "Dlouhá", "5", 3100));
        RestClient.getService().postRegistration(data).execute();
    }

    /**
     * Registers and logs the phone in, as PinFragment stores a login.
     */
    public static String logIn(String phone, String firstName, String surname) throws Exception {
        register(phone, firstName, surname);
        RestClient.getService().sendAuthorisationCode(phone).execute();
        cz.elvorio.tipar.model.Authorization authorization =
                RestClient.getService().getAuthorisationToken(phone, SERVER.codeFor(phone)).execute().body();
        UserManager.setPhoneNumber(phone);
        UserManager.setToken(authorization.getAuthToken());
        UserManager.setTipster(authorization.getTipster());
        return authorization.getAuthToken();
    }
}
