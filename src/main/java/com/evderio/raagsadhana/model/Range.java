/*
 * Pairs a start index with a length. extractWords maps each piece of a regex split back to its
 * position in the original string.
 */
package com.evderio.raagsadhana.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Range {
    public int location, length;

    public Range(int location, int length) {
        this.location = location;
        this.length = length;
    }

    public static List<Range> extractWords(String str, String regex) {
        final String[] split = str.split(regex);
        final List<String> list = new ArrayList<>(Arrays.asList(split));

        int location = 0;
        // Starts as an empty range at index 0, so the first search begins at the start of the
        // string.
        Range range = new Range(location, location);
        List<Range> rangeList = new ArrayList<>();
        // Each search starts where the previous match ended, so repeated words get distinct
        // positions; "ab  ab" split on whitespace gives (0,2) and (4,2).
        for (int i = 0; i < list.size(); ) {
            location = str.indexOf(list.get(i), range.location + range.length);
            final int length = list.get(i).length();

            if (location != -1) {
                rangeList.add(new Range(location, length));
                range.location = location;
                range.length = length;
                i++;
            }
        }

        return rangeList;
    }

    @Override
    public String toString() {
        return "Range{" +
                "location=" + location +
                ", length=" + length +
                '}';
    }
}
