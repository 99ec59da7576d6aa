/*
 * Mutable holder of one user's numeric id and three relationship flags, all starting false.
 */
package com.obroto.inoreader.inotypes;

public class ConnectedUser {
    public boolean isSubscribedTo;
    public boolean isSubscriber;
    public boolean realConnection;
    public int userId;

    public ConnectedUser() {
    }
}
