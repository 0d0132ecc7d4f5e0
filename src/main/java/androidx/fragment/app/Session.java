/*
 * Wraps one private SharedPreferences file as typed getters and setters for the logged-in user,
 * site, client, shift, round, device id, and the counts and settings the screens share. Every
 * accessor goes to that same file, so each Session returned by get is only a thin view, and any
 * number of them see the same values. Writes go through apply, so they reach memory at once and
 * disk later. Unset ids read as -1 and the role as 0. isInService and the home screen cards read
 * back what these setters stored.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.bumptech.glide.Helpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The app's session over its SharedPreferences: who is logged in, on which site and client, in
 * which shift (vacation) and round, and the values the screens keep between them.
 */
public final class Session {

    /**
     * The SharedPreferences, for the values that callers read and write by key.
     */
    public final SharedPreferences preferences;

    private final Context context;

    /**
     * Every read and write uses the file opened here in private mode. The context is also kept for
     * the content resolver that getDeviceId needs.
     */
    private Session(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("welnobex", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new Session on every call with no cache. No cache is needed because the state lives
     * in the preferences, not in the object.
     */
    public static Session get(Context context) {
        return new Session(context);
    }

    /**
     * Each put opens and applies its own editor, so two puts in a row are two separate edits.
     * setLogin instead batches its two values in one editor.
     */
    private void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The logged-in user's id, -1 when nobody is.
     */
    public int getUserId() {
        return preferences.getInt("paramIdUser", -1);
    }

    /**
     * The current site's id, -1 when none.
     */
    public int getSiteId() {
        return preferences.getInt("paramIdSite", -1);
    }

    /**
     * The current site's client id, -1 when none.
     */
    public int getClientId() {
        return preferences.getInt("paramIdClient", -1);
    }

    /**
     * The current shift's (vacation's) id, -1 when out of service.
     */
    public int getVacationId() {
        return preferences.getInt("paramIdVacation", -1);
    }

    /**
     * This device's id, sent as the reader (lecteur) of every clocking: its Android id, or else an id
     * drawn once and kept.
     */
    public String getDeviceId() {
        // The system's Android id always comes first. The stored id and a freshly drawn one are
        // used only when the system returns null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = preferences.getString("paramIdAppareil", null);
            if (id == null) {
                // Takes the first 16 characters of a random UUID string: eight hex digits, a dash,
                // four hex digits, a dash and two hex digits. Storing it under paramIdAppareil
                // makes later calls return the same id while the system id stays null.
                id = UUID.randomUUID().toString().substring(0, 16);
                put("paramIdAppareil", id);
            }
        }
        return id;
    }

    /**
     * In service: a shift is open.
     */
    public boolean isInService() {
        // Only a positive id counts, so a stored 0 is out of service just like the -1 default.
        return getVacationId() > 0;
    }

    /**
     * The user's role: 20 site manager, 25 patrol guard, 30 administrator.
     */
    public int getRole() {
        return preferences.getInt("paramRole", 0);
    }

    /**
     * The current round's (parcours') id, -1 when none.
     */
    public int getParcoursId() {
        return preferences.getInt("paramIdParcours", -1);
    }

    /**
     * The login name, and whether a user stays logged in.
     */
    public void setLogin(String login, boolean loggedIn) {
        preferences.edit().putString("paramNomLogin", login).putBoolean("paramLogin", loggedIn).apply();
    }

    public void setUserId(int userId) {
        put("paramIdUser", userId);
    }

    public void setVacationId(int vacationId) {
        put("paramIdVacation", vacationId);
    }

    /**
     * Seconds between two position updates.
     */
    public void setGpsInterval(int seconds) {
        put("paramIntervalleGps", seconds);
    }

    public void setParcoursId(int parcoursId) {
        put("paramIdParcours", parcoursId);
    }

    /**
     * The number of instructions (consignes) the user has not acknowledged yet.
     */
    public void setUnreadConsignes(int count) {
        put("NB_CONSIGNES_NON_LUES", count);
    }

    /**
     * The key alarm defaults: delay, mail and whether an alarm is wanted.
     */
    public void setAlarmDelay(int delay) {
        put("paramDelaiAlarme", delay);
    }

    public void setAlarmMail(String mail) {
        put("paramMailAlarme", mail);
    }

    public void setNeedAlarm(boolean needAlarm) {
        preferences.edit().putBoolean("paramNeedAlarme", needAlarm).apply();
    }

    /**
     * The site of the last clocking.
     */
    public void setLastSiteId(int siteId) {
        put("dernierIdSite", siteId);
    }

    /**
     * The sites the user may choose from.
     */
    public void setSites(ArrayList sites) {
        // The list is stored as the Base64 text that Helpers.toBase64 returns. When that call
        // throws IOException, the trace is printed and whatever list was stored before stays in
        // place.
        try {
            put("param_ListeSite", Helpers.toBase64(sites));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setSiteMail(String siteMail) {
        put("paramMailSite", siteMail);
    }

    public void setClientMail(String clientMail) {
        put("paramMailClient", clientMail);
    }

    /**
     * The counts GetNB gave for a procedure, kept as their sum for the home screen's cards.
     */
    public void setCount(int[] values, int procedure) {
        int sum = 0;
        // A null array sums to 0. For example, values {2, 3, 1} for procedure 5 store 6 under
        // NB_5, the key VacationHelper reads for the tasks card.
        for (int i = 0; values != null && i < values.length; i++) {
            sum += values[i];
        }
        put("NB_" + procedure, sum);
    }

}
