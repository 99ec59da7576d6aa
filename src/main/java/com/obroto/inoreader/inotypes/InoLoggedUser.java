/*
 * Holds a signed-in user's email, id, key, name and picture URL, each starting empty.
 */
package com.obroto.inoreader.inotypes;

public class InoLoggedUser {
    public String userEmail = "";
    public String userId = "";
    public String userKey = "";
    public String userName = "";
    public String userPictureUrl = "";

    public InoLoggedUser() {
    }
}
