/*
 * An immutable pair of label and text, both set in the constructor and never changed afterwards.
 */
package com.evderio.raagsadhana.model;

/**
 * One row of the raag info screen.
 */
public class RaagInfo {
    private String key, value;

    public RaagInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
