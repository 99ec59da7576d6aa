/*
 * Holds an enclosure's link, length and type, all as strings starting empty.
 */
package com.obroto.inoreader.inotypes;

public class InoEnclosure {
    public String href = "";
    public String length = "";
    public String type = "";

    public InoEnclosure() {
    }
}
