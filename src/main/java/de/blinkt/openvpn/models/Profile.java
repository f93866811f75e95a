/*
 * One entry of the server list, filled by Gson from JSON fields named exactly like these members.
 * mType holds the kind; the tests treat 1 as free, which matches TypeProfile.TYPE_FREE. Each entry
 * carries a config file link, and some also carry four key links.
 */
package de.blinkt.openvpn.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/** A profile of the server list; only some have the four key links. It is parcelled as JSON. */
public class Profile implements Parcelable {
    private String mName;
    private String mImage;
    private int mType;
    private String mFile;
    private String cacrt;
    private String clientcrt;
    private String clientkey;
    private String takey;

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            // Reads back the single JSON string that writeToParcel wrote, so both sides must keep
            // the same field names.
            return new Gson().fromJson(in.readString(), Profile.class);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes into the parcel as one JSON string, for example when MainActivity
        // returns it as an Intent extra.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getmName() {
        return mName;
    }

    public String getmImage() {
        return mImage;
    }

    public int getmType() {
        return mType;
    }

    public String getmFile() {
        return mFile;
    }

    public String getCacrt() {
        return cacrt;
    }

    public String getClientcrt() {
        return clientcrt;
    }

    public String getClientkey() {
        return clientkey;
    }

    public String getTakey() {
        return takey;
    }
}
