/*
 * Holds display text, an icon string, an optional JSON string and an arbitrary attached object for
 * one item. It passes between Android components as a Parcelable: writeToParcel writes five
 * strings, and the Parcel constructor reads them back in the same order.
 */
package com.evderio.raagsadhana.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Generic implements Parcelable {
    private String title, subtitle, desc, icon, json;

    /**
     * Not written to the parcel, so a copy rebuilt through CREATOR has this field null.
     */
    private Object object;

    /**
     * Read order must match writeToParcel field for field, so a new field has to go at the same
     * position in both.
     */
    protected Generic(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        desc = in.readString();
        icon = in.readString();
        json = in.readString();
    }

    public Generic(String title, String icon) {
        // Leaves subtitle, desc and json null.
        this(title, null, null, icon);
    }

    /**
     * json stays null until setJson is called.
     */
    public Generic(String title, String subtitle, String desc, String icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.desc = desc;
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getJson() {
        return json;
    }

    public Object getObject() {
        return object;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(desc);
        dest.writeString(icon);
        dest.writeString(json);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<Generic> CREATOR = new Parcelable.Creator<Generic>() {
        @Override
        public Generic createFromParcel(Parcel in) {
            return new Generic(in);
        }

        @Override
        public Generic[] newArray(int size) {
            return new Generic[size];
        }
    };
}
