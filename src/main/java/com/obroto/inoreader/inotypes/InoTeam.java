/*
 * Holds a team's id and name, both starting as empty strings.
 */
package com.obroto.inoreader.inotypes;

public class InoTeam {
    public String id = "";
    public String name = "";

    public InoTeam() {
    }
}
