/*
 * Holds seven int id tables, each in ascending order, exposed as public static final arrays. Final
 * fixes only the references, so any code can still overwrite elements, and every reader of these
 * tables would see the change.
 */
package unnamed;

public abstract class StyleableAttributes {
    /**
     * Five ids with gaps between them.
     */
    public static final int[] attrIdsA = {
        2130903992,
        2130904010,
        2130904147,
        2130904150,
        2130904151,
    };
    /**
     * Thirty consecutive ids, rising by one at each step.
     */
    public static final int[] attrIdsB = {
        2130903768,
        2130903769,
        2130903770,
        2130903771,
        2130903772,
        2130903773,
        2130903774,
        2130903775,
        2130903776,
        2130903777,
        2130903778,
        2130903779,
        2130903780,
        2130903781,
        2130903782,
        2130903783,
        2130903784,
        2130903785,
        2130903786,
        2130903787,
        2130903788,
        2130903789,
        2130903790,
        2130903791,
        2130903792,
        2130903793,
        2130903794,
        2130903795,
        2130903796,
        2130903797,
    };
    /**
     * Single-element table, like attrIdsD.
     */
    public static final int[] attrIdsC = {
        2130903998,
    };
    public static final int[] attrIdsD = {
        2130903097,
    };
    /**
     * Twenty-one consecutive ids.
     */
    public static final int[] attrIdsE = {
        2130904255,
        2130904256,
        2130904257,
        2130904258,
        2130904259,
        2130904260,
        2130904261,
        2130904262,
        2130904263,
        2130904264,
        2130904265,
        2130904266,
        2130904267,
        2130904268,
        2130904269,
        2130904270,
        2130904271,
        2130904272,
        2130904273,
        2130904274,
        2130904275,
    };
    /**
     * Seven ids with gaps between them.
     */
    public static final int[] attrIdsF = {
        2130903167,
        2130903284,
        2130903496,
        2130903888,
        2130904200,
        2130904287,
        2130904551,
    };
    /**
     * Eighteen ids in ascending runs of 2, 1, 5, 5, 2 and 3 consecutive values.
     */
    public static final int[] attrIdsG = {
        2130903473,
        2130903474,
        2130903497,
        2130903912,
        2130903913,
        2130903914,
        2130903915,
        2130903916,
        2130904187,
        2130904188,
        2130904189,
        2130904190,
        2130904191,
        2130904196,
        2130904197,
        2130904373,
        2130904374,
        2130904375,
    };
}
