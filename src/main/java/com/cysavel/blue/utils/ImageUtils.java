/*
 * Builds circular drawables from a resource id or a bitmap. The source is centered on a square
 * canvas 50 pixels wider than its shorter side before RoundedBitmapDrawable crops it to a circle.
 */
package com.cysavel.blue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

public class ImageUtils
{

    public static final Drawable roundedImage(Context context, int resId)
    {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        return roundedImage(context, src);
    }

    public static final Drawable roundedImage(Context context, Bitmap bitmap)
    {
        Paint paint = new Paint();

        // For a 100×60 bitmap the diameter is 110, and it is drawn at offsets 5 and 25. A longer
        // side above the diameter extends past the square and is cut off.
        int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight()) + 50;

        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, (diameter - bitmap.getWidth()) / 2f, (diameter - bitmap.getHeight()) / 2f, paint);

        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), output);
        roundedDrawable.setCircular(true);
        roundedDrawable.setAntiAlias(true);

        return roundedDrawable;
    }
}
