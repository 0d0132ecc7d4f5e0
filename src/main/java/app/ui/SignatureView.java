/*
 * Records finger moves as one Path. The path is drawn on screen in black 6-pixel strokes and, on
 * request, onto a white bitmap exported as a Base64 PNG. A touch-down starts a new stroke with
 * moveTo, and every other event extends it with lineTo. clear resets both the path and the signed
 * flag.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * A box to sign in with a finger; the signature as a PNG in Base64.
 */
public final class SignatureView extends View {

    private final Path path = new Path();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean signed;

    public SignatureView(Context context, AttributeSet attributes) {
        super(context, attributes);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action other than down, up and cancel included, draws a line to its point. Lines
        // therefore join only within one touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        } else {
            path.lineTo(event.getX(), event.getY());
        }
        // Any touch marks the box signed, even a single tap that draws no line.
        signed = true;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    public void clear() {
        path.reset();
        signed = false;
        invalidate();
    }

    /**
     * The signature drawn, as a Base64 PNG; "" when nothing was drawn.
     */
    public String toBase64() {
        // A view not yet laid out has zero size, which Bitmap.createBitmap rejects, so an empty
        // string is returned first.
        if (!signed || getWidth() == 0 || getHeight() == 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes down first, since a fresh ARGB bitmap is transparent. A 400 by 200 view gives
        // a 400 by 200 PNG.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the whole text on one line, with no line breaks.
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

}
