/*
 * Holds a taal's name, matra and bar counts, scale, and one bol string per variation. getBol
 * splits a chosen bol string into single bols on whitespace. The tabla filename methods build
 * resource names from the lower-cased name. It is Parcelable, with reads and writes in the same
 * field order.
 */
package com.evderio.raagsadhana.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class Taal implements Parcelable {
    String name, scale;
    int matra, bar;
    /**
     * Each element is a whole whitespace-separated bol sequence, and the array length is the
     * variation count reported by getVariation.
     */
    String bols[];

    public Taal() { }

    /**
     * createStringArray reads back what writeStringArray wrote; the order must match
     * writeToParcel.
     */
    protected Taal(Parcel in) {
        name = in.readString();
        matra = in.readInt();
        bar = in.readInt();
        bols = in.createStringArray();
        scale = in.readString();
    }

    public String[] getBol() {
        return bols[0].split("\\s+");
    }

    public String[] getBol(int variation) {
        // An index past the end falls back to variation 0 instead of throwing; with two bol
        // strings, variation 3 returns the first.
        if (variation >= bols.length) return getBol();
        return bols[variation].split("\\s+");
    }

    public String getTablaFilename() {
        return "tabla_" + name.toLowerCase();
    }

    public String getTablaFilename(int i) {
        // Adds one to the index, so 0 gives "tabla_" plus the lower-cased name plus "1".
        return "tabla_" + name.toLowerCase() + (i+1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(matra);
        dest.writeInt(bar);
        dest.writeStringArray(bols);
        dest.writeString(scale);
    }

    public int getBar() {
        return bar;
    }

    public String[] getBols() {
        return bols;
    }

    public int getMatra() {
        return matra;
    }

    public String getName() {
        return name;
    }

    public String getScale() {
        return scale;
    }

    public int getVariation() {
        return bols.length;
    }

    @Override
    public String toString() {
        return "Taal{" +
                "name='" + name + '\'' +
                ", matra=" + matra +
                ", bar=" + bar +
                ", bols=" + Arrays.toString(bols) +
                ", scale='" + scale + '\'' +
                '}';
    }

    public static final Creator<Taal> CREATOR = new Creator<Taal>() {
        @Override
        public Taal createFromParcel(Parcel in) {
            return new Taal(in);
        }

        @Override
        public Taal[] newArray(int size) {
            return new Taal[size];
        }
    };
}
