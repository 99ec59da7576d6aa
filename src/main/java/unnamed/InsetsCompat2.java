/*
 * Immutable four-sided inset value with conversion to and from platform Insets; all-zero values
 * collapse to the shared ZERO instance through of.
 */
package unnamed;

import android.graphics.Insets;

public final class InsetsCompat2 {
    public static final InsetsCompat2 ZERO = new InsetsCompat2(0, 0, 0, 0);
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    public InsetsCompat2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Takes the larger value per side, e.g. (10,0,0,5) and (4,8,0,0) give (10,8,0,5).
     */
    public static InsetsCompat2 union(InsetsCompat2 first, InsetsCompat2 second) {
        return of(Math.max(first.left, second.left), Math.max(first.top, second.top), Math.max(first.right, second.right), Math.max(first.bottom, second.bottom));
    }

    public static InsetsCompat2 of(int left, int top, int right, int bottom) {
        // The static factories go through here, so an all-zero result returns ZERO instead of a
        // new object; the public constructor does not.
        return left == 0 && top == 0 && right == 0 && bottom == 0 ? ZERO : new InsetsCompat2(left, top, right, bottom);
    }

    public static InsetsCompat2 fromPlatform(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public final Insets toPlatform() {
        // Builds the platform object through InsetsHelper.create with the same four sides.
        return InsetsHelper.create(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null) {
            // Requires the exact same class, and then all four sides must match.
            if (InsetsCompat2.class == o.getClass()) {
                InsetsCompat2 other = ((InsetsCompat2) o);
                if (this.bottom != other.bottom) {
                    return false;
                } else if (this.left != other.left) {
                    return false;
                } else if (this.right != other.right) {
                    return false;
                } else {
                    return this.top == other.top;
                }
            }

            return false;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Base-31 combination in left, top, right, bottom order; (1,2,3,4) hashes to 31810.
        return (((this.left * 31) + this.top) * 31 + this.right) * 31 + this.bottom;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Insets{left=");
        sb.append(this.left);
        sb.append(", top=");
        sb.append(this.top);
        sb.append(", right=");
        sb.append(this.right);
        sb.append(", bottom=");
        sb.append(this.bottom);
        sb.append("}");
        return sb.toString();
    }
}
