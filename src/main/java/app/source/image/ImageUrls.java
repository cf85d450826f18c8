/*
 * Holds five URL variants of one image, which Gson maps from the JSON keys raw, full, regular,
 * small and thumb, and carries them through Parcels.
 */
package app.source.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ImageUrls implements Parcelable {

    public static final Parcelable.Creator<ImageUrls> CREATOR = new Parcelable.Creator<ImageUrls>() {

        public ImageUrls createFromParcel(Parcel in) {
            ImageUrls instance = new ImageUrls();
            // Reads must follow writeToParcel's order exactly (raw, full, regular, small, thumb),
            // since the values carry no names; swapping two lines would swap the URLs.
            instance.rawUrl = ((String) in.readValue((String.class.getClassLoader())));
            instance.fullUrl = ((String) in.readValue((String.class.getClassLoader())));
            instance.regularUrl = ((String) in.readValue((String.class.getClassLoader())));
            instance.smallUrl = ((String) in.readValue((String.class.getClassLoader())));
            instance.thumbUrl = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public ImageUrls[] newArray(int size) {
            return (new ImageUrls[size]);
        }

    };
    @SerializedName("raw")
    public String rawUrl;
    @SerializedName("full")
    public String fullUrl;
    @SerializedName("regular")
    public String regularUrl;
    @SerializedName("small")
    public String smallUrl;
    @SerializedName("thumb")
    public String thumbUrl;

    /**
     * createFromParcel uses this no-argument constructor before filling the fields.
     */
    public ImageUrls() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts null, so absent URLs come back from the Parcel as null.
        dest.writeValue(rawUrl);
        dest.writeValue(fullUrl);
        dest.writeValue(regularUrl);
        dest.writeValue(smallUrl);
        dest.writeValue(thumbUrl);
    }
}
