package com.evderio.raagsadhana.model;

/**
 * Settings list entry. checkbox says whether the entry has a checkbox, and checked is its state,
 * updated to the user's latest choice.
 */
public class Setting {
    String id, title, subtitle, extra;
    boolean checkbox, checked;

    /**
     * The shorter constructors leave subtitle and extra null, with no checkbox and unchecked.
     */
    public Setting(String id, String title) {
        this(id, title, null, null, false, false);
    }

    public Setting(String id, String title, String subtitle) {
        this(id, title, subtitle, null, false, false);
    }

    public Setting(String id, String title, String subtitle, String extra, boolean checkbox, boolean checked) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.extra = extra;
        this.checkbox = checkbox;
        this.checked = checked;
    }

    /**
     * extra stays null.
     */
    public Setting(String id, String title, String subtitle, boolean checkbox, boolean checked) {
        this(id, title, subtitle, null, checkbox, checked);
    }

    /**
     * checked is the only field with a setter; the fields are package-private, so same-package
     * code can still change the others.
     */
    public String getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasCheckbox() {
        return checkbox;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
