package base;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.f_2;

import fr.welnobex.activity.TimeSettingRequiredActivity;

/**
 * The base of every screen of the app. While the device's automatic time is off, a screen that
 * shows asks for it first (clockings must carry the right time).
 */
public abstract class ResultListener extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        if (!(this instanceof TimeSettingRequiredActivity) && f_2.F(this)) {
            startActivity(new Intent(this, TimeSettingRequiredActivity.class));
        }
    }

}
