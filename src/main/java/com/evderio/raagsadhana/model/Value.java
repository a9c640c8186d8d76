/*
 * The title is fixed at construction; the checked flag starts false and is set by whoever shows
 * the options, and nothing here keeps other values unchecked.
 */
package com.evderio.raagsadhana.model;

/**
 * A value of a filter option, checked when it is the pick.
 */
public class Value {
    private String title;
    private boolean checked;

    public Value(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
