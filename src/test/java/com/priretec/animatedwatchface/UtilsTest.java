/*
 * Checks Utils' complication drawing on real bitmaps, with Robolectric's native graphics so that
 * pixels can be read back. Each draw call paints through Utils.drawIcon onto a new transparent 100
 * by 100 bitmap, at the point (50, 50) with a base size of 30. A pixel counts as drawn when its
 * alpha is above 128. Text placement and squeezing are read through TextCanvas, which draws
 * nothing and keeps the y and text scale of the last drawText call.
 */
package com.priretec.animatedwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Icon red = Icon.createWithBitmap(solid(10, 10));
    private final Point point = new Point(50, 50);
    /**
     * Bitmap of the latest draw call, replaced on each call.
     */
    private Bitmap drawn;

    private static Bitmap solid(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static boolean drawnAt(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y)) > 128;
    }

    private int draw(ComplicationData data, boolean ambient) {
        drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Returns the size drawIcon reports for the image it drew.
        return Utils.drawIcon(new Canvas(drawn), data, context, 30, point, ambient);
    }

    private static ComplicationData.Builder data(int type) {
        return new ComplicationData.Builder(type);
    }

    /** Records where text is drawn and the paint's scale at that moment. */
    private static class TextCanvas extends Canvas {
        float y;
        float scaleX;

        /**
         * Only this overload is recorded; each call overwrites the previous values, so a test
         * reads the last text drawn.
         */
        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            this.y = y;
            this.scaleX = paint.getTextScaleX();
        }
    }

    @Test
    public void drawIconDrawsTheIconCentredOnThePoint() {
        assertEquals(30, draw(data(ComplicationData.TYPE_ICON).setIcon(red).build(), false));

        // An icon of size 30 centred on (50, 50) covers 35 to 65 on each axis: 36 and 64 fall
        // inside it, 33 and 67 fall outside.
        assertTrue(drawnAt(drawn, 50, 50));
        assertTrue(drawnAt(drawn, 50, 36));
        assertTrue(drawnAt(drawn, 64, 50));
        assertFalse(drawnAt(drawn, 50, 33));
        assertFalse(drawnAt(drawn, 67, 50));
    }

    @Test
    public void iconSizeFollowsTheData() {
        // With the base size 30, a photo-style small image is drawn at 60, an icon-style one at 37
        // and a ranged value's icon at 20.
        assertEquals(60, draw(data(ComplicationData.TYPE_SMALL_IMAGE).setSmallImage(red).build(), false));
        assertEquals(37, draw(data(ComplicationData.TYPE_SMALL_IMAGE).setSmallImage(red)
                .setImageStyle(ComplicationData.IMAGE_STYLE_ICON).build(), false));
        assertEquals(20, draw(data(ComplicationData.TYPE_RANGED_VALUE).setIcon(red).build(), false));

        // Beside short text: 20 and raised by 10, so it spans 30..50.
        assertEquals(20, draw(data(ComplicationData.TYPE_SHORT_TEXT).setIcon(red).setShortText("5").build(), false));
        assertTrue(drawnAt(drawn, 50, 40));
        assertFalse(drawnAt(drawn, 50, 53));
        // drawIcon must not move the caller's Point when it raises the icon.
        assertEquals(new Point(50, 50), point);

        // Short text with no icon reports 0 and leaves the bitmap identical to an empty one.
        assertEquals(0, draw(data(ComplicationData.TYPE_SHORT_TEXT).setShortText("5").build(), false));
        assertTrue(drawn.sameAs(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void photoIsClippedToACircleAndAmbientIsGrey() {
        draw(data(ComplicationData.TYPE_SMALL_IMAGE).setSmallImage(red).build(), false);
        assertTrue(drawnAt(drawn, 50, 50));
        // The photo at size 60 spans 20 to 80, inside a circle of radius 30; (23, 23) lies about
        // 38 from the centre, so it is cut away.
        assertFalse(drawnAt(drawn, 23, 23));
        draw(data(ComplicationData.TYPE_SMALL_IMAGE).setSmallImage(red)
                .setImageStyle(ComplicationData.IMAGE_STYLE_ICON).build(), false);
        // An icon-style image is not clipped: (33, 33) lies inside its 37-pixel square.
        assertTrue(drawnAt(drawn, 33, 33));

        // A tall photo is clipped to the circle that its width allows.
        Bitmap clipped = Utils.GetDrawableClippedCircle(solid(20, 40), context.getResources()).getBitmap();
        assertTrue(drawnAt(clipped, 10, 20));
        // (1, 12) lies about 12 from the centre (10, 20), outside the radius of 10 that a 20-pixel
        // width allows.
        assertFalse(drawnAt(clipped, 1, 12));

        draw(data(ComplicationData.TYPE_SMALL_IMAGE).setSmallImage(red)
                .setImageStyle(ComplicationData.IMAGE_STYLE_ICON).build(), true);
        // In ambient mode the red image comes out grey: equal channels, each between 0 and 128.
        int grey = drawn.getPixel(50, 50);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.red(grey), Color.blue(grey));
        assertTrue(Color.red(grey) > 0 && Color.red(grey) < 128);
    }

    @Test
    public void textIsSqueezedToItsWidthAndThePaintReset() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        TextCanvas canvas = new TextCanvas();
        float width = paint.measureText("WWWWWWWWWW");

        Utils.drawShortText("WWWWWWWWWW", paint, canvas, point, 0, false, width / 2);
        // Fitting ten W's into half their width gives a scale of 0.8 here, not the plain ratio of
        // 0.5, and the paint passed in is back at 1 afterwards.
        assertEquals(0.8f, canvas.scaleX, 0.001f);
        assertEquals(1f, paint.getTextScaleX(), 0f);

        Utils.drawShortText("WWWWWWWWWW", paint, canvas, point, 0, false, width);
        // Text that already fits its width is drawn unscaled.
        assertEquals(1f, canvas.scaleX, 0f);
    }

    @Test
    public void textOffsetsBelowAnIconForNumbersAndForTitles() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        TextCanvas canvas = new TextCanvas();

        // With text size 20 and the point at y 50, a number with the int argument 0 is drawn at
        // 45, the argument 25 moves it down 21 to 66, other text sits on the point at 50, and a
        // title sits at 68.
        Utils.drawShortText("12", paint, canvas, point, 25, true, 100);
        assertEquals(66f, canvas.y, 0f);
        Utils.drawShortText("12", paint, canvas, point, 0, true, 100);
        assertEquals(45f, canvas.y, 0f);
        Utils.drawShortText("ab", paint, canvas, point, 0, false, 100);
        assertEquals(50f, canvas.y, 0f);
        Utils.drawShortTitle("ab", paint, canvas, point, 0, 100);
        assertEquals(68f, canvas.y, 0f);
    }

    @Test
    public void darkerColorScalesBrightnessOnlyAndIsOpaque() {
        // Halving the brightness of (200, 100, 50) halves each channel to (100, 50, 25), within
        // rounding, and the alpha of 128 becomes 255.
        int darker = Utils.getDarkerColor(Color.argb(128, 200, 100, 50), 0.5);
        assertEquals(255, Color.alpha(darker));
        assertEquals(100, Color.red(darker), 1);
        assertEquals(50, Color.green(darker), 1);
        assertEquals(25, Color.blue(darker), 1);
    }
}
