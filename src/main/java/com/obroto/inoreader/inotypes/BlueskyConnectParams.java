/*
 * Mutable holder of two flags and four text fields, each text starting as an empty string rather
 * than null.
 */
package com.obroto.inoreader.inotypes;

public class BlueskyConnectParams {
    public boolean custom;
    public boolean social;
    public String str_addpassword = "";
    public String str_custom = "";
    public String str_social = "";
    public String str_username = "";

    public BlueskyConnectParams() {
    }
}
