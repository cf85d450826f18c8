/*
 * Builds confetti pieces as solid square bitmaps, one per entry of COLORS in that order, sized
 * from the big_confetti_size dimension and halved for small pieces. Each call allocates a new set
 * of bitmaps.
 */
package app.widget.confetti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.picstextphotoeditor.addtextonphoto.R;

import java.util.ArrayList;
import java.util.List;

public class ConfettiUtils {

    private static final int[] COLORS = {
            Color.parseColor("#FFC107"), Color.parseColor("#F44336"), Color.parseColor("#4CAF50"),
            Color.parseColor("#2196F3"), Color.parseColor("#E91E63"), Color.WHITE
    };

    /**
     * One square piece per colour; big pieces are big_confetti_size wide, the others half that.
     */
    public static List<Bitmap> generateConfetti(boolean big, Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.big_confetti_size);
        if (!big) {
            // Integer division rounds down, and Math.max keeps the side at least 1 px, so
            // createBitmap never receives a zero size; a 1 px dimension would otherwise give 0.
            size = Math.max(1, size / 2);
        }
        List<Bitmap> confetti = new ArrayList<>();
        for (int color : COLORS) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(color);
            confetti.add(bitmap);
        }
        return confetti;
    }
}
