/*
 * Describes a raag with its scale phrases, taal and composition text. Gson-style field mapping
 * applies, and SerializedName links three fields to differently named keys. The sthayi and antara
 * text can be returned raw, split on bar characters, or regrouped by fixSwar for a given matra
 * count. Audio resource names are built from the taal and name. It is Parcelable, and the Parcel
 * constructor and writeToParcel share one field order.
 */
package com.evderio.raagsadhana.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Raag implements Parcelable {
    long id;
    @SerializedName("raag")
    String name;
    String thaat;
    @SerializedName("performance_time")
    String performanceTime;
    String aaroha, avaroha;
    @SerializedName("Pakar/Hold")
    String pakad;
    String vaadi, samvaadi, taal;
    String sthayi, antara;

    public String getAntara() {
        return antara;
    }

    public String getSthayi() {
        return sthayi;
    }

    /**
     * Each flag travels in the parcel as one byte; toString leaves out premium.
     */
    boolean isFav, premium;

    /**
     * Leaves every field at its default value.
     */
    public Raag() {
    }

    /**
     * Order must mirror writeToParcel exactly; the two booleans come back as true for any non-zero
     * byte.
     */
    protected Raag(Parcel in) {
        id = in.readLong();
        name = in.readString();
        thaat = in.readString();
        performanceTime = in.readString();
        aaroha = in.readString();
        avaroha = in.readString();
        pakad = in.readString();
        vaadi = in.readString();
        samvaadi = in.readString();
        taal = in.readString();
        sthayi = in.readString();
        antara = in.readString();
        isFav = in.readByte() != 0;
        premium = in.readByte() != 0;
    }

    /**
     * Regroups the antara for a taal of the given matra count. See fixSwar.
     */
    public String getAntara(int matra) {
        return fixSwar(antara, matra);
    }

    public String getSthayi(int matra) {
        return fixSwar(sthayi, matra);
    }

    public static final Parcelable.Creator<Raag> CREATOR = new Parcelable.Creator<Raag>() {
        @Override
        public Raag createFromParcel(Parcel in) {
            return new Raag(in);
        }

        @Override
        public Raag[] newArray(int size) {
            return new Raag[size];
        }
    };

    /**
     * Sets only name and thaat. The filename, array and matra-based methods dereference taal,
     * sthayi or antara, and throw NullPointerException on such an instance.
     */
    public Raag(String name, String thaat) {
        this.name = name;
        this.thaat = thaat;
    }

    // Regroups the swar with bar separators for taals other than 8 and 16 matra
    private String fixSwar(String source, int matra) {
        // Eight and sixteen matra text is returned untouched, with its original bars.
        if (matra == 16 || matra == 8) return source;

        String swar = "";
        List<String> list = new ArrayList<>();

        // Drops every existing bar and splits on whitespace, so each word counts as one beat; for
        // example "S R | G M" becomes [S, R, G, M].
        String[] words = source.replaceAll("\\|", "").trim().split("\\s+");

        list.add("|");
        for (int i = 0; i < words.length; i++) {
            list.add(words[i]);
            // For 10 matra, bars after the 2nd, 5th and 7th words give groups of 2, 3, 2 and 3.
            if (matra == 10) {
                if (i == 1 || i == 4 || i == 6)
                    list.add("|");
            } else if (matra == 12) {
                // For 12 matra, a bar after each odd index below 11 groups words in pairs; the
                // closing bar ends the last pair.
                if (i < matra - 1 && i % 2 != 0)
                    list.add("|");
            }
            // Stops after matra words, so longer text is cut to one cycle, while shorter text is
            // kept whole.
            if (i + 1 >= matra) break;
        }
        list.add("|");

        // Joining with spaces and trimming gives "| S R G |" for words [S, R, G] at 7 matra, which
        // adds no inner bars.
        for (String s : list) {
            swar += s + " ";
        }

        return swar.trim();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAaroha() {
        return aaroha;
    }

    /**
     * Splits on literal bars and keeps spaces inside the pieces. A leading bar yields an empty
     * first element, so "| S R |" gives ["", " S R "].
     */
    public String[] getAntaraArray() {
        return antara.split("\\|");
    }

    public String getAntaraFilename() {
        // Lower-cases taal and the name with all whitespace removed; for example taal "Teental"
        // and name "Yaman Kalyan" give "teental_yamankalyan_antara".
        return taal.toLowerCase() + "_" + name.replaceAll("\\s+", "").toLowerCase() + "_antara";
    }

    public String getAvaroha() {
        return avaroha;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPakad() {
        return pakad;
    }

    public String getPerformanceTime() {
        return performanceTime;
    }

    public String getSamvaadi() {
        return samvaadi;
    }

    public String[] getSthayiArray() {
        return sthayi.split("\\|");
    }

    public String getSthayiFilename() {
        return taal.toLowerCase() + "_" + name.replaceAll("\\s+", "").toLowerCase() + "_sthayi";
    }

    public String getTaal() {
        return taal;
    }

    /**
     * Adds one to the index: variation 0 gives "tabla_teental1".
     */
    public String getTablaFilename(int variation) {
        return "tabla_" + taal.toLowerCase() + (variation + 1);
    }

    public String getThaat() {
        return thaat;
    }

    public String getVaadi() {
        return vaadi;
    }

    public boolean isFav() {
        return isFav;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    @Override
    public String toString() {
        return "Raag{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", thaat='" + thaat + '\'' +
                ", performanceTime='" + performanceTime + '\'' +
                ", aaroha='" + aaroha + '\'' +
                ", avaroha='" + avaroha + '\'' +
                ", pakad='" + pakad + '\'' +
                ", vaadi='" + vaadi + '\'' +
                ", samvaadi='" + samvaadi + '\'' +
                ", taal='" + taal + '\'' +
                ", sthayi='" + sthayi + '\'' +
                ", antara='" + antara + '\'' +
                ", isFav=" + isFav +
                '}';
    }

    /**
     * Field order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(thaat);
        dest.writeString(performanceTime);
        dest.writeString(aaroha);
        dest.writeString(avaroha);
        dest.writeString(pakad);
        dest.writeString(vaadi);
        dest.writeString(samvaadi);
        dest.writeString(taal);
        dest.writeString(sthayi);
        dest.writeString(antara);
        dest.writeByte((byte) (isFav ? 1 : 0));
        dest.writeByte((byte) (premium ? 1 : 0));
    }
}
