/*
 * Carries a path and a caption between screens; getUrl returns the same path as getPath. The
 * parcel form writes path then caption, and CREATOR reads them back in that order through the
 * constructor.
 */
package app.chat.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A picture or video to send, with its caption. It travels in intents both as a Serializable and
 * as a Parcelable.
 */
public class SharedItem implements Serializable, Parcelable {

    private String path;
    private String caption;

    public SharedItem(String path, String caption) {
        this.path = path;
        this.caption = caption;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return path;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel, which reads the path first; changing one side
        // alone would swap the two strings.
        dest.writeString(path);
        dest.writeString(caption);
    }

    public static final Creator<SharedItem> CREATOR = new Creator<SharedItem>() {
        @Override
        public SharedItem createFromParcel(Parcel in) {
            return new SharedItem(in.readString(), in.readString());
        }

        @Override
        public SharedItem[] newArray(int size) {
            return new SharedItem[size];
        }
    };
}
