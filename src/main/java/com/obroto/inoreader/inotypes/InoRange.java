package com.obroto.inoreader.inotypes;

/** A span of text, start inclusive and end exclusive, as a regex match gives it. */
public class InoRange {
    public int start;
    public int end;

    public InoRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
