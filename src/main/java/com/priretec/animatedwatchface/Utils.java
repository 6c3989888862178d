/*
 * Draws complication icons and text onto a watch-face Canvas. drawIcon picks an icon and a size
 * from the complication's type, image style and text, and clips photo-style images to a circle
 * through drawableToBitmap and GetDrawableClippedCircle. It grays and dims the icon in ambient
 * mode. It returns the drawn size so a caller can pass it to drawShortText or drawShortTitle,
 * which both go through drawText to place the text below the icon. getDarkerColor scales a color's
 * HSV brightness.
 */
package com.priretec.animatedwatchface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;

/**
 * Miscellaneous utility functions for the analog / digital watch faces.
 */

public class Utils {


    public static int drawIcon(
            Canvas canvas,
            ComplicationData complicationData,
            Context context,
            float iconSize,
            Point point,
            boolean ambient) {
        Point iconPoint = new Point(point);
        // The default is twice iconSize, and the branches below override it. With iconSize 30, a
        // small image in icon style gets 37, an icon with short text or a ranged value gets 20 and
        // is raised by 10, and any other icon gets 30.
        int currentIconSize = (int)(2*iconSize);
        Icon icon ;
        if (complicationData.getType() == ComplicationData.TYPE_SMALL_IMAGE){
            icon = complicationData.getSmallImage();
            if (complicationData.getImageStyle() == ComplicationData.IMAGE_STYLE_ICON){
                currentIconSize = (int)(iconSize*1.25f);
            }
        }else {
            icon = complicationData.getIcon();
            if ((complicationData.getShortText() != null) || complicationData.getType() == ComplicationData.TYPE_RANGED_VALUE){
                currentIconSize = (int)(iconSize / 1.5f);
                iconPoint.y -= currentIconSize/2;
            }else {
                currentIconSize = (int) iconSize;
            }
        }
        if (icon != null) {
            Drawable drawable = icon.loadDrawable(context);
            if (drawable != null) {

                if (complicationData.getImageStyle() == ComplicationData.IMAGE_STYLE_PHOTO){
                    drawable = GetDrawableClippedCircle(drawableToBitmap(drawable), context.getResources());
                }

                // The bounds form a square centered on iconPoint. For example, with point
                // (100,100), size 20 and y raised to 90, the bounds are (90,80)-(110,100).
                drawable.setBounds(iconPoint.x - (currentIconSize / 2), iconPoint.y - (currentIconSize / 2),
                        iconPoint.x + (currentIconSize / 2), iconPoint.y + (currentIconSize / 2));

                if (ambient) {
                    // The grayscale filter is set on this same drawable object and stays on it
                    // after drawing.
                    convertToGrayscale(drawable).draw(canvas);
                } else {
                    drawable.draw(canvas);
                }

            }
            // The size is returned even when loadDrawable gave null. Only a missing icon returns
            // 0.
            return currentIconSize ;

        }

        return 0;
    }

    public static BitmapDrawable GetDrawableClippedCircle(Bitmap sourceBitmap, Resources resources)
    {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Path path = new Path();



        // The circle is centered, with a radius of half the shorter side. A 100x60 bitmap gets
        // center (50,30) and radius 30. Pixels outside the circle keep the new bitmap's
        // transparent fill.
        path.addCircle(
                width / 2
                , height / 2
                , Math.min(width / 2, height / 2)
                , Path.Direction.CCW);

        Canvas canvas = new Canvas(finalBitmap);
        canvas.clipPath(path);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        return new BitmapDrawable(resources, finalBitmap);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {

        // A BitmapDrawable's own bitmap is returned directly, so no copy is drawn.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }

        // Fall back to 1px when the drawable has no intrinsic size
        int width = drawable.getIntrinsicWidth() <= 0 ? 1 : drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    protected static Drawable convertToGrayscale(Drawable drawable) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes color. The scale that follows halves red, green and blue but leaves
        // alpha at 1, giving a dimmed gray.
        matrix.setSaturation(0);

        ColorMatrix single = new ColorMatrix();
        single.setScale(0.5f,0.5f,0.5f, 1);
        matrix.postConcat(single);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        drawable.setColorFilter(filter);

        return drawable;
    }

      public static void drawShortText(CharSequence text, Paint paint, Canvas canvas, Point point,
             int iconSize,boolean numberFont, float maxWidth) {
        drawText(text, paint, canvas, point, false, iconSize, numberFont, maxWidth);
    }

    public static void drawShortTitle(CharSequence text, Paint paint, Canvas canvas, Point point,
              int iconSize , float maxWidth) {
        drawText(text, paint, canvas, point, true, iconSize, false, maxWidth);
    }

    private static void drawText(
            CharSequence text,
            Paint paint,
            Canvas canvas,
            Point point,
            boolean asTitle,
            int iconSize,
            boolean numberFont,
            float maxWidth) {


        float textLength = paint.measureText(text, 0,text.length());
        // Text wider than 1.6 times maxWidth is squeezed horizontally. With maxWidth 50 and a
        // measured width of 100, the limit is 80 and the scale is 0.8.
        float maxLength = maxWidth*1.6f;
        if (textLength > maxLength){
            paint.setTextScaleX(maxLength/textLength);
        }
        int textY = point.y;
        if (iconSize>0){
            // The compound assignment truncates to int. With iconSize 20, the text moves down by
            // 13 px to sit below the icon.
            textY += iconSize / 1.5f;

        }else {

            if (numberFont) {
                // Without an icon, numbers are raised a quarter of the text size, and titles are
                // lowered by 0.9 of it.
                textY -= paint.getTextSize() / 4f;
            } else if (asTitle) {
                textY += paint.getTextSize() * 0.9f;

            }
        }
            canvas.drawText(text, 0, text.length(), point.x, textY, paint);
            // The scale is reset because the Paint is shared with later draws.
            paint.setTextScaleX(1);
    }


    public static int getDarkerColor(int color, double scale){
        final float[] hsv  = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the HSV value is scaled, so scale 0.5 turns a value of 0.8 into 0.4. HSVToColor
        // without an alpha argument returns an opaque color.
        hsv[2] = (float)(hsv[2]*scale);
        return Color.HSVToColor(hsv);
    }



}
