/*
 * Static accessors over one private SharedPreferences file, "user", reached through the
 * application context, so nothing is cached in fields and every call goes to storage. Writes use
 * apply, which saves in the background but updates the in-memory values at once, so a get right
 * after a set already sees the new value. The tipster is kept as Gson JSON and the origin as its
 * enum name.
 */
package cz.elvorio.tipar.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import cz.elvorio.tipar.TiparApplication;

/**
 * The logged-in tipster, kept in SharedPreferences so that a login survives a restart.
 */
public class UserManager {

    public enum TipsterOrigin {
        DEFAULT, CP
    }

    private static final String PREFERENCES = "user";

    private static SharedPreferences preferences() {
        return TiparApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * "" when logged out, never null.
     */
    public static String getToken() {
        return preferences().getString("token", "");
    }

    public static void setToken(String token) {
        preferences().edit().putString("token", token).apply();
    }

    public static String getPhoneNumber() {
        return preferences().getString("phoneNumber", "");
    }

    public static void setPhoneNumber(String phoneNumber) {
        preferences().edit().putString("phoneNumber", phoneNumber).apply();
    }

    public static Tipster getTipster() {
        // Null when no tipster was saved, since Gson turns null JSON text into null.
        return new Gson().fromJson(preferences().getString("tipster", null), Tipster.class);
    }

    public static void setTipster(Tipster tipster) {
        preferences().edit().putString("tipster", new Gson().toJson(tipster)).apply();
    }

    public static TipsterOrigin getOrigin() {
        // Falls back to DEFAULT when nothing is stored; a stored text that is not a constant name
        // makes valueOf throw.
        return TipsterOrigin.valueOf(preferences().getString("origin", TipsterOrigin.DEFAULT.name()));
    }

    public static void setOrigin(TipsterOrigin origin) {
        preferences().edit().putString("origin", origin.name()).apply();
    }

    public static void incrementTipsCount() {
        increment("tipsCount");
    }

    public static void incrementInsuranceCount() {
        increment("insuranceCount");
    }

    public static void incrementMortgageCount() {
        increment("mortgageCount");
    }

    private static void increment(String key) {
        // A missing counter reads as 0, so the first increment stores 1.
        preferences().edit().putInt(key, preferences().getInt(key, 0) + 1).apply();
    }
}
