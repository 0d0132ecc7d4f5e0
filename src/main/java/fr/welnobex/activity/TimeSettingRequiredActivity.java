/*
 * Blocking screen shown while the device time needs setting. Its button opens the system date
 * settings, each return to the screen checks the time again and closes the screen once no setting
 * is needed, and the back key does nothing until then.
 */
package fr.welnobex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.bumptech.glide.DeviceHelpers;

import fr.welnobex.R;

import base.ResultListener;

public class TimeSettingRequiredActivity extends ResultListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_time_required);

        View btnOpen = findViewById(R.id.btnOpenSettings);
        // Coming back from the settings screen triggers onResume, which repeats the check.
        btnOpen.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Vérification en continu
        if (!DeviceHelpers.needsTimeSetting(this)) {
            finish(); // L'heure est revenue automatiquement → on ferme cette page
        }
    }

    @Override
    public void onBackPressed() {
        // Empêche de quitter tant que l'heure n'est pas corrigée
        if (DeviceHelpers.needsTimeSetting(this)) {
            return;
        }
        super.onBackPressed();
    }
}
