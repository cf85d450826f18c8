package app.paint.view.brush;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * Dashed pen. dashSize and dashDistance hold the seek-bar values (0..100), in percent of the
 * longest dash or gap, MAX_DASH_DP.
 */
public class DashBrush {
    public static final float MAX_DASH_DP = 50f;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float dashSize = 20f;
    public float dashDistance = 20f;
    public float density;

    public DashBrush(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setDash(dashSize, dashDistance);
    }

    public void setWidthPercent(int progress) {
        setDash(progress, dashDistance);
    }

    public void setSpacePercent(int progress) {
        setDash(dashSize, progress);
    }

    /**
     * Stores both values and rebuilds the dash effect; each interval is at least 1 px.
     */
    public void setDash(float dashSize, float dashDistance) {
        this.dashSize = dashSize;
        this.dashDistance = dashDistance;
        float unit = MAX_DASH_DP * density / 100f;
        paint.setPathEffect(new DashPathEffect(new float[]{Math.max(1f, dashSize * unit), Math.max(1f, dashDistance * unit)}, 0));
    }
}
