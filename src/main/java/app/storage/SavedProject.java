/*
 * Describes one saved project file, with caller-supplied name, path, folder, label, type and
 * timestamp, plus a display date and size derived from them. It is Parcelable so it can travel
 * between Android components. The main constructor derives date and size. The Parcel constructor
 * reads fields back in the exact order writeToParcel writes them.
 */
package app.storage;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.Calendar;

public class SavedProject implements Parcelable {
    public String name;
    public String path;
    public String folder;
    public String label;
    public int type;
    public long timestamp;
    public String date;
    public String size;

    public SavedProject(long timestamp, String name, String path, String folder, String label, int type) {
        this.name = name;
        this.path = path;
        this.folder = folder;
        this.label = label;
        this.type = type;
        this.timestamp = timestamp;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        // The date is day/month/year without zero padding, and one is added because Calendar
        // months start at 0. For example, 5 March becomes "5/3/" followed by the year, in the
        // default time zone.
        this.date = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1)
                + "/" + c.get(Calendar.YEAR);

        // Size and the label fallback are set only when the file exists. Otherwise size stays null
        // and the label stays as given. A null or empty label becomes the file name.
        File file = new File(path);
        if (file.exists()) {
            this.size = ScreenUtils.formatSize(file.length());
            if (TextUtils.isEmpty(label)) {
                this.label = file.getName();
            }
        }
    }

    public SavedProject() {
    }

    /**
     * Reads name, path, folder, label, type, size, timestamp and date in that order. Changing the
     * order here or in writeToParcel without the other misreads every later field.
     */
    public SavedProject(Parcel p) {
        name = p.readString();
        path = p.readString();
        folder = p.readString();
        label = p.readString();
        type = p.readInt();
        size = p.readString();
        timestamp = p.readLong();
        date = p.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        // write your object's data to the passed-in Parcel
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(folder);
        dest.writeString(label);
        dest.writeInt(type);
        dest.writeString(size);
        dest.writeLong(this.timestamp);
        dest.writeString(date);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SavedProject> CREATOR = new Creator<SavedProject>() {
        @Override
        public SavedProject createFromParcel(Parcel source) {
            return new SavedProject(source);
        }

        @Override
        public SavedProject[] newArray(int size) {
            return new SavedProject[size];
        }
    };

}
