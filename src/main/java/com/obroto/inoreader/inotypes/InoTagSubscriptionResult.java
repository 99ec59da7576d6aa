/*
 * Wraps a success flag, a preference string, a Vector of subscriptions that starts empty, and a
 * UserInfo that stays null until set.
 */
package com.obroto.inoreader.inotypes;

import java.util.Vector;

public class InoTagSubscriptionResult {
    public Vector<InoTagSubscription> inoTagSubscriptions = new Vector<>();
    public String root_preference = "";
    public boolean success;
    public UserInfo userInfo;

    public InoTagSubscriptionResult() {
    }
}
