package app.common.util.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.List;

import app.ui.filelist.RatioItem;

/**
 * Small shared helpers for building strings, inflating views and filling lists.
 */
public final class MessageBuilder {

    private MessageBuilder() {
    }

    /**
     * The part of a host that inflate and getString use: its activity. EditorHost extends it, so
     * this class does not depend on the editor.
     */
    public interface ContextHost {
        Context getAnimationHost();
    }

    /** Inflates a layout with the editor's activity as the context. */
    public static View inflate(ContextHost host, int layoutRes, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(host.getAnimationHost()).inflate(layoutRes, parent, attach);
    }

    /** Inflates a layout with the context of the given view. */
    public static View inflate(ViewGroup contextView, int layoutRes, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(contextView.getContext()).inflate(layoutRes, parent, attach);
    }

    public static String getString(ContextHost host, int resId) {
        return host.getAnimationHost().getString(resId);
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static StringBuilder start(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder startWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static String joined(String first, String second) {
        return first + second;
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** Gives the previous paint its colour and returns a fresh paint with the given flags. */
    public static Paint nextPaint(Paint previous, int color, int flags) {
        previous.setColor(color);
        return new Paint(flags);
    }

    /** Adds the value to the list and returns the next index. */
    public static int addAndAdvance(int value, List<? super Integer> list, int index, int step) {
        list.add(value);
        return index + step;
    }

    public static void addRatio(String name, int width, int height, int iconRes, List<RatioItem> out) {
        out.add(new RatioItem(name, width, height, iconRes));
    }

    /** Appends "day{separator}month" of the calendar. */
    public static void appendCalendarFields(Calendar calendar, int dayField, StringBuilder builder, String separator,
                                            int monthField, int monthOffset) {
        builder.append(calendar.get(dayField)).append(separator).append(calendar.get(monthField) + monthOffset);
    }

    public static String appendFieldAndBuild(StringBuilder builder, String separator, Calendar calendar, int yearField) {
        return builder.append(separator).append(calendar.get(yearField)).toString();
    }

    /** The x of the rectangle's centre when offset is its left edge. */
    public static float widthOver(RectF rect, float divisor, float offset) {
        return rect.width() / divisor + offset;
    }

    /** The size grown by the change of a value that applies factor times (padding on both sides). */
    public static float adjustSize(float newValue, float oldValue, float factor, float size) {
        return size + (newValue - oldValue) * factor;
    }

    /** (one - progress) * range + base: shrinks from base + range at progress 0 to base at progress one. */
    public static float lerpDown(int one, float progress, float range, float base) {
        return (one - progress) * range + base;
    }
}
