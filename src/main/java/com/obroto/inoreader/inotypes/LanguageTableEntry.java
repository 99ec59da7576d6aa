/*
 * Pairs a title with a flag; the flag starts false and the title empty.
 */
package com.obroto.inoreader.inotypes;

public class LanguageTableEntry {
    public boolean localyEnabled;
    public String title = "";

    public LanguageTableEntry() {
    }
}
