/*
 * Closed integer range built on IntProgression; any range whose first is above its last counts as
 * empty, and all empty ranges are equal.
 */
package unnamed;

public final class IntRange extends IntProgression {
	
    public static final IntRange EMPTY = new IntRange(1, 0, 1);
    
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof IntRange)) {
            return false;
        }
        if (isEmpty() && ((IntRange) object).isEmpty()) {
            return true;
        }
        return first == ((IntRange) object).first && last == ((IntRange) object).last;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            // All empty ranges share hash -1, so equal empties hash alike; e.g. 2..5 hashes to
            // 2*31+5 = 67.
            return -1;
        }
        return first * 31 + last;
    }


    public boolean isEmpty() {
        return first > last;
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }

    public IntRange(int i, int j, int k) {
        super(i, j, k);
    }

}
