/*
 * Image source backed by a SavedProject record, which is also what gets parcelled. openStream
 * picks how to read the image by Android version. From API 29 it opens the record's name as a
 * content URI through the application context's content resolver; below that it opens the record's
 * path as a file.
 */
package app.source.image;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.example.textart.common.BaseApplication;

import app.storage.SavedProject;
import app.ui.filelist.FileItem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class UriImageSource extends ImageSource {

    public static final Parcelable.Creator<UriImageSource> CREATOR = new Parcelable.Creator() {
        public UriImageSource createFromParcel(Parcel in) {
            return new UriImageSource(in);
        }

        public UriImageSource[] newArray(int size) {
            return new UriImageSource[size];
        }
    };
    public SavedProject source;

    public UriImageSource(Parcel in) {
        // Reads back the one SavedProject that writeToParcel stores, using FileItem's class
        // loader.
        source = (SavedProject) in.readParcelable(FileItem.class.getClassLoader());
    }

    public UriImageSource(SavedProject info) {
        source = info;
    }

    @Override
    public InputStream openStream() {
        SavedProject info = source;
        Context context = BaseApplication.appContext;
        InputStream stream = null;
        try {
            // Android 10+ reads through the content resolver, older versions from the file path
            stream = Build.VERSION.SDK_INT >= 29
                    ? context.getContentResolver().openInputStream(Uri.parse(info.name))
                    : new FileInputStream(info.path);
        } catch (FileNotFoundException ignored) {
        }
        // Null when the URI or the file cannot be found.
        return stream;
    }

    @Override
    public String getFilePath() {
        return source.path;
    }

    @Override
    public int getRotation() {
        // Rotation is taken from the record's type field.
        return source.type;
    }

    @Override
    public String getDisplayPath() {
        // The display path is the record's name, the same string that is opened as a URI on API 29
        // and later.
        return source.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(source, flags);
    }
}
