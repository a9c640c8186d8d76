/*
 * Holds a titled option with a subtitle, an active flag and a list of Value entries. The two
 * public constants are fixed title strings.
 */
package com.evderio.raagsadhana.model;

import java.util.ArrayList;
import java.util.List;

public class Option {

    public static final String PERFORMANCE_TIME = "Performance Time";
    public static final String THAAT = "Thaat";
    private String title, subtitle;
    private boolean isActive;
    private List<Value> valueList;

    /**
     * Starts inactive with an empty mutable list, so getValueList is non-null for options made by
     * the two shorter constructors.
     */
    public Option(String title, String subtitle) {
        this(title, subtitle, false, new ArrayList<Value>());
    }

    public Option(String title, String subtitle, boolean isActive) {
        this(title, subtitle, isActive, new ArrayList<Value>());
    }

    /**
     * Keeps the given list reference itself rather than a copy, so callers sharing that list see
     * each other's changes.
     */
    public Option(String title, String subtitle, boolean isActive, List<Value> valueList) {
        this.title = title;
        this.subtitle = subtitle;
        this.isActive = isActive;
        this.valueList = valueList;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, so adding to it changes this option.
     */
    public List<Value> getValueList() {
        return valueList;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValueList(List<Value> valueList) {
        this.valueList = valueList;
    }
    
}
