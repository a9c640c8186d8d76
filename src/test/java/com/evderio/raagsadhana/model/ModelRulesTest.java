/*
 * Plain JUnit checks, with small spelled-out strings, of the word ranges, bar regrouping and bol
 * lookup that the player's highlights use.
 */
package com.evderio.raagsadhana.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

/**
 * The note and bol rules the player's highlights rest on.
 */
public class ModelRulesTest {

    /**
     * Formats each range as location,length, space separated.
     */
    private static String ranges(List<Range> ranges) {
        StringBuilder out = new StringBuilder();
        for (Range r : ranges) out.append(r.location).append(',').append(r.length).append(' ');
        return out.toString().trim();
    }

    @Test
    public void extractWordsMapsRepeatsToSuccessiveOccurrences() {
        // The second sa maps to offset 6, not 0, so repeats are found in turn.
        assertEquals("0,2 3,2 6,2", ranges(Range.extractWords("sa re sa", "\\s+")));
        // The part before the first bar is an empty entry.
        assertEquals("0,0 1,5 7,3", ranges(Range.extractWords("| a b | c |", "\\|")));
    }

    @Test
    public void sthayiIsRegroupedForTheMatra() {
        Raag raag = new Raag("Test", "Kalyan");
        raag.sthayi = "| a b c d | e f g h | i j k l | m n o p |";
        assertEquals(raag.sthayi, raag.getSthayi(16));
        // The first notes, as many as the matra count, are kept and regrouped: 10 gives bars of 2,
        // 3, 2, 3 over a to j, and 7 gives one bar of a to g.
        assertEquals("| a b | c d e | f g | h i j |", raag.getSthayi(10));
        assertEquals("| a b | c d | e f | g h | i j | k l |", raag.getSthayi(12));
        assertEquals("| a b c d e f g |", raag.getSthayi(7));
    }

    @Test
    public void bolPastTheLastVariationFallsBackToTheFirst() {
        Taal taal = new Taal();
        taal.bols = new String[]{"Dha Dhin", "Na Tin"};
        // Index 1 is the second bol split on spaces; 2 is past the end and gives the first.
        assertArrayEquals(new String[]{"Na", "Tin"}, taal.getBol(1));
        assertArrayEquals(new String[]{"Dha", "Dhin"}, taal.getBol(2));
    }
}
