/*
 * Holds a kind code and checks whether an int falls in that kind's accepted set. Kind 0 accepts
 * 0–4, kind 1 accepts 0–6, kind 2 accepts 0–5 and kind 3 accepts only 1 and 2. Every other kind,
 * including TYPE_4, falls to the default set of 0–4.
 */
package unnamed;

public final class MaskTypeFlags {
    public static final MaskTypeFlags TYPE_0 = new MaskTypeFlags(0);
    public static final MaskTypeFlags TYPE_1 = new MaskTypeFlags(1);
    public static final MaskTypeFlags TYPE_2 = new MaskTypeFlags(2);
    public static final MaskTypeFlags TYPE_3 = new MaskTypeFlags(3);
    public static final MaskTypeFlags TYPE_4 = new MaskTypeFlags(4);
    public final int kind;

    public MaskTypeFlags(int kind) {
        this.kind = kind;
    }

    /**
     * Negative values are rejected by every kind.
     */
    public final boolean accepts(int value) {
        switch (this.kind) {
            case 0:
                return value == 0 || value == 1 || value == 2 || value == 3 || value == 4;
            case 1:
                switch (value) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        return true;
                    default:
                        return false;
                }
            case 2:
                return value == 0 || value == 1 || value == 2 || value == 3 || value == 4 || value == 5;
            case 3:
                // Kind 3 rejects 0, unlike every other kind.
                return value == 1 || value == 2;
            default:
                return value == 0 || value == 1 || value == 2 || value == 3 || value == 4;
        }
    }
}
