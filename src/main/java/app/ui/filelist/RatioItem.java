package app.ui.filelist;

/**
 * One aspect ratio of the crop screens: a label, width:height (0:0 is free) and its icon.
 */
public class RatioItem {
    public String name;
    public int width;
    public int height;
    public int imageRes;
    public boolean selected;

    public RatioItem(String name, int width, int height, int imageRes) {
        this(name, width, height, imageRes, false);
    }

    public RatioItem(String name, int width, int height, int imageRes, boolean selected) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.imageRes = imageRes;
        this.selected = selected;
    }
}
