/*
 * Lookup table that turns a PreferencesProto value case's ordinal into a small switch label. The
 * table is sized to the enum's value count.
 */
package unnamed;

import androidx.datastore.preferences.PreferencesProto$Value$ValueCase;

public abstract class ValueCaseMap {
    public static final int[] $SwitchMap$androidx$datastore$preferences$PreferencesProto$Value$ValueCase;

    static {
        // Slots 0 to 8 get the distinct labels 1 to 9 in a fixed order; any slot left unassigned
        // keeps 0.
        int[] map = new int[PreferencesProto$Value$ValueCase.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[6] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[3] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[4] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[5] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            map[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            map[8] = 9;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$datastore$preferences$PreferencesProto$Value$ValueCase = map;
    }
}
