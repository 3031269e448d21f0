// Stand-in for glide-transformations 2.x's RoundedCornersTransformation on Glide 3.7.0 (the served
// 1.0.6 has no Context constructors or CornerType): rounds the corners of the bitmap.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Only three corner choices exist in this stub, while the library's CornerType also offers
     * others such as TOP_LEFT, TOP_RIGHT and TOP.
     */
    public enum CornerType { ALL, BOTTOM_LEFT, BOTTOM_RIGHT }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float right = width - margin, bottom = height - margin;
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        // One rounded corner: the other three are drawn square again.
        if (cornerType == CornerType.BOTTOM_LEFT) {
            canvas.drawRect(new RectF(margin, margin, right, bottom - radius), paint);
            canvas.drawRect(new RectF(margin + radius, bottom - radius, right, bottom), paint);
        } else if (cornerType == CornerType.BOTTOM_RIGHT) {
            canvas.drawRect(new RectF(margin, margin, right, bottom - radius), paint);
            canvas.drawRect(new RectF(margin, bottom - radius, right - radius, bottom), paint);
        }
        return bitmap;
    }

    @Override public String getId() {
        return "RoundedTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")";
    }
}
