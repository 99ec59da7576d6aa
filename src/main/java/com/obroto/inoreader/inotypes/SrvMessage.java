/*
 * Holds a message text with an integer id and a time stored as a double.
 */
package com.obroto.inoreader.inotypes;

public class SrvMessage {
    public int id;
    public String message = "";
    public double time;

    public SrvMessage() {
    }
}
