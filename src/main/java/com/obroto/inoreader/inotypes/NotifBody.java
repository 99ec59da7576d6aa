/*
 * Holds notification fields: collapse key, link, text, a sound value and a user id.
 */
package com.obroto.inoreader.inotypes;

public class NotifBody {
    public String collapse_key = "";
    public String link = "";
    public int sound;
    public String text = "";
    public int userID;

    public NotifBody() {
    }
}
