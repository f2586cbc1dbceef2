package cz.elvorio.tipar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * An estate tip as tipsterTipList returns it. It travels between screens as its JSON text.
 */
public class Tip implements Parcelable {
    public Create create;
    public IdString status;
    public EstateType estateType;
    public Offer offer;
    public Address address;
    public String sellerName;
    public String currentCalendarResultNote;
    /**
     * Kept only on the phone: null until the saved list knows the tip, false after a change.
     */
    public Boolean isRead;

    public static class Create {
        /**
         * "yyyy-MM-dd hh:mm:ss.SSSSSS"
         */
        public String date;
    }

    public static class Address {
        public String street;
        public String city;
    }

    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Tip.class);
        }

        @Override
        public Tip[] newArray(int size) {
            return new Tip[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
