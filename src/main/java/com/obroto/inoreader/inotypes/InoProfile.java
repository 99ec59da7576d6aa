/*
 * Mutable holder of a profile: id, names, picture and profile URLs, summary, access text, two
 * integer time values, counts, and notification and subscription flags.
 */
package com.obroto.inoreader.inotypes;

public class InoProfile {
    public String access = "";
    public int addedOn;
    public boolean broadcastNotification;
    public int broadcasts;
    public boolean commentNotification;
    public String id = "";
    public String name = "";
    public String profilePicture = "";
    public String profileURL = "";
    public int registeredOn;
    public boolean subscribedTo;
    public int subscribers;
    public String summary = "";
    public String username = "";

    public InoProfile() {
    }
}
