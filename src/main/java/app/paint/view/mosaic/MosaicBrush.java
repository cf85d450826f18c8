package app.paint.view.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

/**
 * Paints strokes with a repeated pattern bitmap. Callers clear paint's shader and shaderSource
 * after each stroke, so the next prepare decodes the pattern it is given.
 */
public class MosaicBrush {
    public Context context;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap shaderSource;

    public MosaicBrush(Context context) {
        this.context = context;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Decodes the pattern and sets it as the paint's shader, unless a pattern is already set.
     */
    public void prepare(MosaicType mosaicType) {
        if (shaderSource == null) {
            shaderSource = BitmapFactory.decodeResource(context.getResources(), mosaicType.resId);
            paint.setShader(new BitmapShader(shaderSource, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    public void draw(Canvas canvas, MosaicType mosaicType, float strokeWidth, Path path) {
        prepare(mosaicType);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }
}
