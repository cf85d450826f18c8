package app.widget.confetti;

/**
 * The line confetti is emitted from: each piece starts at a random point between (x0, y0) and
 * (x1, y1).
 */
public class ConfettiSource {
    public final int x0;
    public final int y0;
    public final int x1;
    public final int y1;

    public ConfettiSource(int x0, int y0, int x1, int y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }
}
