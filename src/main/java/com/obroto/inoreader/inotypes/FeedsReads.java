/*
 * Pairs a feed id with a count, which stay empty and zero unless the constructor sets them.
 */
package com.obroto.inoreader.inotypes;

public class FeedsReads {
    public int count;
    public String feedId = "";

    public FeedsReads() {
    }

    public FeedsReads(String feedId, int count) {
        this.feedId = feedId;
        this.count = count;
    }
}
