package androidx.fragment.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.bumptech.glide.e_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The app's session over its SharedPreferences: who is logged in, on which site and client, in
 * which shift (vacation) and round, and the values the screens keep between them.
 */
public final class h0_2 {

    /**
     * The SharedPreferences, for the values that callers read and write by key.
     */
    public final Object g;

    private final Context context;

    private h0_2(Context context) {
        this.context = context;
        this.g = context.getSharedPreferences("welnobex", Context.MODE_PRIVATE);
    }

    public static h0_2 U(Context context) {
        return new h0_2(context);
    }

    private SharedPreferences prefs() {
        return (SharedPreferences) g;
    }

    private void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The logged-in user's id, -1 when nobody is.
     */
    public int Q() {
        return prefs().getInt("paramIdUser", -1);
    }

    /**
     * The current site's id, -1 when none.
     */
    public int P() {
        return prefs().getInt("paramIdSite", -1);
    }

    /**
     * The current site's client id, -1 when none.
     */
    public int O() {
        return prefs().getInt("paramIdClient", -1);
    }

    /**
     * The current shift's (vacation's) id, -1 when out of service.
     */
    public int R() {
        return prefs().getInt("paramIdVacation", -1);
    }

    /**
     * This device's id, sent as the reader (lecteur) of every clocking: its Android id, or else an id
     * drawn once and kept.
     */
    public String S() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = prefs().getString("paramIdAppareil", null);
            if (id == null) {
                id = UUID.randomUUID().toString().substring(0, 16);
                put("paramIdAppareil", id);
            }
        }
        return id;
    }

    /**
     * In service: a shift is open.
     */
    public boolean T() {
        return R() > 0;
    }

    /**
     * The user's role: 20 site manager, 25 patrol guard, 30 administrator.
     */
    public int Y() {
        return prefs().getInt("paramRole", 0);
    }

    /**
     * The current round's (parcours') id, -1 when none.
     */
    public int N() {
        return prefs().getInt("paramIdParcours", -1);
    }

    /**
     * The login name, and whether a user stays logged in.
     */
    public void A0(String login, boolean loggedIn) {
        prefs().edit().putString("paramNomLogin", login).putBoolean("paramLogin", loggedIn).apply();
    }

    public void t0(int userId) {
        put("paramIdUser", userId);
    }

    public void u0(int vacationId) {
        put("paramIdVacation", vacationId);
    }

    /**
     * Seconds between two position updates.
     */
    public void G0(int seconds) {
        put("paramIntervalleGps", seconds);
    }

    public void r0(int parcoursId) {
        put("paramIdParcours", parcoursId);
    }

    /**
     * The number of instructions (consignes) the user has not acknowledged yet.
     */
    public void q0(int count) {
        put("NB_CONSIGNES_NON_LUES", count);
    }

    /**
     * The key alarm defaults: delay, mail and whether an alarm is wanted.
     */
    public void v0(int delay) {
        put("paramDelaiAlarme", delay);
    }

    public void w0(String mail) {
        put("paramMailAlarme", mail);
    }

    public void x0(boolean needAlarm) {
        prefs().edit().putBoolean("paramNeedAlarme", needAlarm).apply();
    }

    /**
     * The site of the last clocking.
     */
    public void y0(int siteId) {
        put("dernierIdSite", siteId);
    }

    /**
     * The sites the user may choose from.
     */
    public void z0(ArrayList sites) {
        try {
            put("param_ListeSite", e_2.H(sites));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void C0(String siteMail) {
        put("paramMailSite", siteMail);
    }

    public void B0(String clientMail) {
        put("paramMailClient", clientMail);
    }

    /**
     * The counts GetNB gave for a procedure, kept as their sum for the home screen's cards.
     */
    public void D0(int[] values, int procedure) {
        int sum = 0;
        for (int i = 0; values != null && i < values.length; i++) {
            sum += values[i];
        }
        put("NB_" + procedure, sum);
    }

}
