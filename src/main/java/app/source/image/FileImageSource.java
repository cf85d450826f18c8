/*
 * Image source backed by a local File. openStream opens it with a FileInputStream. The Parcelable
 * support writes the absolute path as a single string and rebuilds the File from it, so the
 * instance can be passed between Android components.
 */
package app.source.image;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileImageSource extends ImageSource {

    public static final Parcelable.Creator<FileImageSource> CREATOR = new Parcelable.Creator<FileImageSource>() {

        public FileImageSource createFromParcel(Parcel in) {
            return new FileImageSource(in);
        }

        public FileImageSource[] newArray(int size) {
            return new FileImageSource[size];
        }
    };
    public File file;

    public FileImageSource(File file) {
        this.file = file;
    }

    public FileImageSource(String path) {
        file = new File(path);
    }

    public FileImageSource(Parcel in) {
        String path = in.readString();
        // An empty or null string leaves file null; this matches the empty string writeToParcel
        // writes for a null file, so a null file survives the round trip.
        if (path != null && !path.isEmpty()) {
            file = new File(path);
        }
    }

    @Override
    public InputStream openStream() {
        InputStream stream = null;
        if (file != null) {
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException ignored) {
            }
        }
        // Null when file is null or cannot be opened, so callers must check the result.
        return stream;
    }

    @Override
    public String getFilePath() {
        // Requires file to be set; getPathOrEmpty is the form that tolerates null.
        return file.getAbsolutePath();
    }

    @Override
    public int getRotation() {
        // File sources report no rotation.
        return 0;
    }

    @Override
    public String getDisplayPath() {
        return file.getAbsolutePath();
    }

    public String getPathOrEmpty() {
        return file != null ? file.getAbsolutePath() : "";
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        String path;
        if (file != null) {
            path = file.getAbsolutePath();
        } else {
            path = "";
        }

        dest.writeString(path);
    }
}
