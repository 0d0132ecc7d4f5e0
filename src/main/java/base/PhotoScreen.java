package base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import fr.welnobex.R;
import utils.Base64Utils;

/**
 * A screen with the camera in its menu: the photo taken shows in photoView and its file is kept.
 * The back arrow closes the screen.
 */
public abstract class PhotoScreen extends ResultListener {

    public ImageView photoView;
    public Base64Utils camera;
    public String photoPath;

    /**
     * Keeps the file of the photo just taken.
     */
    protected void keepPhoto(String fileName) {
        photoPath = fileName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bitmap photo = camera.loadBitmap();
            if (photo != null) {
                photoView.setImageBitmap(photo);
                keepPhoto((String) camera.fileName);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_camera) {
            camera.takePhoto(1);
        }
        return super.onOptionsItemSelected(item);
    }

}
