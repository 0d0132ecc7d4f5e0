/*
 * Startup screen that fetches the device's configuration, stores it in shared preferences and
 * routes to the next screen. startModule runs one ServiceTask for the session's device id, and the
 * task reports back through onSmartphoneLoaded. That method writes the flags, clears moduleStarted
 * and opens the waiting, login, inactive-device or error screen. Returning from any of those
 * screens starts the load again, through onActivityResult for the waiting and login screens and
 * through onResume for the others.
 */
package fr.welnobex.activity;

import app.results.AppResultLauncher;

import permissions.PermissionHelper;

import android.Manifest;
import android.app.ComponentCaller;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Session;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import fr.welnobex.LoginActivity;
import fr.welnobex.activity.errors.ErrorActivity;
import fr.welnobex.activity.errors.ErrorInactiveActivity;

import base.ResultListener;

import callbacks.ConfigCallback;

import model.SmartphoneInfo;

import app.obrotra.ServiceTask;

public class SplashActivity extends ResultListener implements ConfigCallback {

    public boolean moduleStarted = false;
    public ServiceTask serviceTask;
    /**
     * The four permissions are requested together. onCreate checks them one by one and requests
     * all four as soon as one is missing.
     */
    public final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This launcher is registered as a field initializer, so it exists before the activity starts,
     * which the AndroidX result API requires. The grant results go to AppResultLauncher.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new AppResultLauncher(9, this));

    /**
     * Keeps ServiceTask to one at a time. onCreate and onResume both call this, and the flag is
     * cleared only when a config result or an activity result arrives. A recreated screen starts
     * with the flag cleared and loads again, as the old screen's load ends with it.
     */
    public void startModule() {
        if(moduleStarted) {
            return;
        }
        moduleStarted = true;
        Session appSession = Session.get(this);
        serviceTask = new ServiceTask(appSession.getDeviceId(), this);
        serviceTask.execute(new Void[0]);
    }

    @Override
    public void onSmartphoneLoaded(SmartphoneInfo entity) {
        // A null entity counts as a failed load: the flag is cleared and ErrorActivity opens.
        if(entity != null) {
            //save conf
            Session appSession = Session.get(this);

            // On a first launch, the stored login, user id, vacation id and GPS interval are reset
            // to empty, 0, -1 and 60 before the flags below are written.
            if(entity.isFirstLancement) {
                //reset for first launch
                appSession.setLogin("", false);
                appSession.setUserId(0);
                appSession.setVacationId(-1);
                appSession.setGpsInterval(60);
                SharedPreferences.Editor editor = appSession.preferences.edit();
                editor.putBoolean("_FISRT_LANCEMENT", true);
                editor.apply();
            }else{
                // The same key is written in both branches, so it holds the first-launch value of
                // the latest entity.
                SharedPreferences.Editor editor = appSession.preferences.edit();
                editor.putBoolean("_FISRT_LANCEMENT", false);
                editor.apply();
            }

            boolean paramMCI = entity.isMci;
            SharedPreferences pref = appSession.preferences;
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so later reads in this process see the new value.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("paramMCI", paramMCI);
            editor.apply();

            boolean paramObrotra = entity.isObrotra;
            SharedPreferences.Editor editorObrotra = pref.edit();
            editorObrotra.putBoolean("paramObrotra", paramObrotra);
            editorObrotra.apply();

            boolean paramCLE = entity.isCle;
            SharedPreferences.Editor editorCLE = pref.edit();
            editorCLE.putBoolean("paramCLE", paramCLE);
            editorCLE.apply();

            // putBoolean unboxes these Boolean values, so a null intervention, obrotraSociete or
            // mciSociete throws NullPointerException here.
            Boolean paramIntervention = entity.isTicket;
            SharedPreferences.Editor editorIntervention = pref.edit();
            editorIntervention.putBoolean("paramIntervention", paramIntervention);
            editorIntervention.apply();

            // This flag is stored as true on every load, whatever the entity holds.
            boolean paramQr = true;
            SharedPreferences.Editor editorQr = pref.edit();
            editorQr.putBoolean("paramQrCode", paramQr);
            editorQr.apply();

            Boolean paramObrotraSoc = entity.socIsObrotra;
            SharedPreferences.Editor editorObrotraSoc = pref.edit();
            editorObrotraSoc.putBoolean("_PARAM_SOCIETE_OBROTRA", paramObrotraSoc);
            editorObrotraSoc.apply();

            Boolean paramMciSoc = entity.socIsMci;
            SharedPreferences.Editor editorMciSoc = pref.edit();
            editorMciSoc.putBoolean("_PARAM_SOCIETE_MCI", paramMciSoc);
            editorMciSoc.apply();

            // The flag is cleared before navigating so the next onResume or onActivityResult can
            // start a fresh load.
            moduleStarted = false;

            if(entity.isActif) {
                // paramLogin is only read here. If it is true, AttenteActivity opens with request
                // code 221; otherwise LoginActivity opens with 156.
                if (Session.get(this).preferences.getBoolean("paramLogin", false)) {
                    Intent i = new Intent(SplashActivity.this, AttenteActivity.class);
                    startActivityForResult(i, 221);
                } else {
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivityForResult(i, 156);
                }
            }else{
                Intent i = new Intent(SplashActivity.this, ErrorInactiveActivity.class);
                // A negative request code gets no onActivityResult call, so after this screen the
                // load restarts only through onResume.
                startActivityForResult(i, -1);
            }
        }else{
            moduleStarted = false;
            Intent i = new Intent(SplashActivity.this, ErrorActivity.class);
            startActivityForResult(i, -1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, @NonNull ComponentCaller caller) {
        // This runs for any request code and result, including a cancelled one. It is delivered
        // before onResume, so this call starts the load and the onResume that follows finds
        // moduleStarted set and returns.
        super.onActivityResult(requestCode, resultCode, data, caller);
        moduleStarted = false;
        startModule();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Request permissions
        for (String permission : permissions) {
            // When a permission is missing, the whole array is requested and onCreate returns.
            // onResume still calls startModule afterwards, so the early return does not by itself
            // hold the load back.
            int checkPermission = PermissionHelper.checkPermission(this, permission);
            if(checkPermission != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(permissions);
                return;
            }
        }
        startModule();
    }

    @Override
    public void onResume() {
        super.onResume();
        startModule();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceTask != null) {
            // cancel(false) marks the task cancelled without interrupting work already running.
            serviceTask.cancel(false);
        }
    }
}
