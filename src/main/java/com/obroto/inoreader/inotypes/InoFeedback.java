/*
 * Holds a message and debug info text, both starting as empty strings.
 */
package com.obroto.inoreader.inotypes;

public class InoFeedback {
    public String debug_info = "";
    public String message = "";

    public InoFeedback() {
    }
}
