/*
 * Holds an id with its count and a newest-item timestamp kept as a string.
 */
package com.obroto.inoreader.inotypes;

public class InoCounter {
    public int count;
    public String id = "";
    public String newestItemTimestampUsec = "";

    public InoCounter() {
    }
}
