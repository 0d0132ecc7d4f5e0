/*
 * Shows one log entry taken from the "_MCE_" extra: category icon and name, optional photo, title,
 * formatted date, site name, author rendered from HTML, body text and a colour bar for the
 * category. The category code selects the icon and, for photo keys not starting with "~/", the
 * server folder in the photo URL. Without the extra the layout stays unfilled and the action bar
 * is not set up.
 */
package fr.welnobex.activity.mce;

import edge.EdgeToEdgeHelper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Note;

import com.bumptech.glide.Glide;

import fr.welnobex.R;

import base.ResultListener;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.load.resource.gif.GifOptions;
import app.model.Portal;

import viewer.PhotoClickListener;

import insets.InsetsListener;

public class MceDetailActivity extends ResultListener {
    public static final int NONE_VALUE = 0;
    public Note mce = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.detailmce_layout);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main),new InsetsListener( 29));
        Intent myIntent = getIntent();
        mce = (Note) myIntent.getSerializableExtra("_MCE_");
        // The content view is already set, so a missing entry leaves an empty layout on screen.
        if (mce == null) {
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.journal);
        }

        ImageView imgCat = (ImageView) findViewById(R.id.imgCat);
        int res;
        // Each listed negative code gets its own icon. Any other code, 0 included, gets the error
        // icon.
        switch (mce.category.code) {
            case -2:
                res = R.drawable.round_compare_arrows_24;
                break;
            case -4:
                res = R.drawable.round_format_list_numbered_24;
                break;
            case -3:
                res = R.drawable.round_textsms_24;
                break;
            case -5:
                res = R.drawable.round_group_24;
                break;
            case -6:
                res = R.drawable.round_phone_android_24;
                break;
            case -7:
                res = R.drawable.round_mail_outline_24;
                break;
            case -8:
                res = R.drawable.round_create_24;
                break;
            case -15:
                res = R.drawable.round_vpn_key_black_24;
                break;
            default:
                res = R.drawable.round_error_outline_24;
        }
        imgCat.setImageResource(res);
        TextView t = (TextView) findViewById(R.id.detail_type);
        t.setText(mce.category.name);

        String imgurl = "";

        if (!mce.photoKey.isEmpty()) {
            imgurl = "";
            if(!mce.photoKey.isEmpty()) {
                // Keys starting with "~/" are paths relative to the Portal base; the prefix is
                // removed before appending, so "~/x.jpg" becomes base plus "x.jpg".
                if (mce.photoKey.startsWith("~/")) {
                    imgurl = Portal.base("https://www.app-server.example/") + mce.photoKey.replace("~/", "");
                } else {
                    StringBuilder builder = new StringBuilder();
                    // the image folder depends on the category; unknown categories get no prefix
                    switch (mce.category.code) {
                        case -8:
                            builder.append(Portal.base("https://www.app-server.example/")).append("imageUser/Pointages/");
                            break;
                        case -15:
                            builder.append(Portal.base("https://www.app-server.example/")).append("imageUser/Cle/");
                            break;
                        case -6:
                            builder.append(Portal.base("https://www.app-server.example/")).append("imageUser/Materiel/");
                            break;
                        case -3:
                            builder.append(Portal.base("https://www.app-server.example/")).append("imageUser/Event/");
                            break;
                        case 0:
                            builder.append(Portal.base("https://www.app-server.example/")).append("imageUser/Event/");
                            break;
                        case -5:
                            builder.append(Portal.base("https://www.app-server.example/")).append("imageUser/Visiteur/");
                            break;
                    }
                    // Codes -3 and 0 share one folder. For a code with no case, the key alone
                    // becomes the URL.
                    builder.append(mce.photoKey);
                    imgurl = builder.toString();
                }

                ImageView imgView = (ImageView) findViewById(R.id.detail_photo);

                // Loads the photo with GIF animation turned off. Tapping it passes the same URL to
                // PhotoClickListener.
                Glide.with(this)
                        .load(imgurl)
                        .set(GifOptions.DISABLE_ANIMATION, true)
                      .into(imgView);

                imgView.setOnClickListener(new PhotoClickListener(this,imgurl,1));
            }
        }
        TextView mceId = (TextView) findViewById(R.id.detail_id);
        mceId.setText(mce.title);
        TextView mceDate = (TextView) findViewById(R.id.detail_date);
        mceDate.setText(mce.dateFormat.format(mce.date));
        TextView mceSite = (TextView) findViewById(R.id.detail_site);
        mceSite.setText(mce.event.name);
        TextView mceAuthor = (TextView) findViewById(R.id.detail_mce);
        // The author name is parsed as HTML, so markup in it is rendered rather than shown
        // literally.
        mceAuthor.setText(Html.fromHtml(mce.authorName));
        TextView mceDetail = (TextView) findViewById(R.id.detail_titre);
        mceDetail.setText(mce.body);
        View viewCat = findViewById(R.id.viewCat);
        // The category position is used as an RGB colour. The mask keeps the low 24 bits, so
        // 0xFF336699 becomes "#336699", and parseColor then yields a fully opaque colour, even for
        // negative values.
        String hexColor = String.format("#%06X", (0xFFFFFF & mce.category.position));
        viewCat.setBackgroundColor(Color.parseColor(hexColor));
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the screen and the call still falls through to the superclass.
        if ((item.getItemId() == android.R.id.home)) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
