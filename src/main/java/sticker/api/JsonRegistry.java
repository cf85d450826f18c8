package sticker.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.garterix.sticker.impl.BackgroundImageImpl;

import sticker.render.AnnotationFilter;
import sticker.render.StickerItem;

import java.io.File;
import java.io.IOException;

/**
 * Gson holder for the saved sticker state, plus the reflective factories that rebuild items and
 * background effects from the class names stored next to their JSON.
 */
public class JsonRegistry {

    public static JsonRegistry instance;

    /**
     * Fields marked FieldOnly (bitmaps and typefaces) are left out. NaN is written as is, since
     * an aspect or zoom taken from an empty rect can be NaN. A font file is stored as its path.
     */
    public final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new AnnotationFilter())
            .serializeSpecialFloatingPointValues()
            .registerTypeHierarchyAdapter(File.class, new TypeAdapter<File>() {
                @Override
                public void write(JsonWriter out, File file) throws IOException {
                    out.value(file.getPath());
                }

                @Override
                public File read(JsonReader in) throws IOException {
                    return new File(in.nextString());
                }
            }.nullSafe())
            .create();

    public static synchronized JsonRegistry getInstance() {
        if (instance == null) {
            instance = new JsonRegistry();
        }
        return instance;
    }

    /**
     * An empty string gives null.
     */
    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    /**
     * Every item class has a public constructor taking a Context. Returns null when the class is
     * missing, is not an item, or cannot be constructed.
     */
    public static StickerItem createStickerItem(String className, Context context) {
        try {
            return (StickerItem) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every effect class has a public constructor taking its value as an Object. Returns null on
     * any reflective failure.
     */
    public static BackgroundImageImpl.Effect createEffect(String className, Object value) {
        try {
            return (BackgroundImageImpl.Effect) Class.forName(className).getConstructor(Object.class).newInstance(value);
        } catch (Exception e) {
            return null;
        }
    }
}
