/*
 * Holds left and right margins and resolves start and end margins onto them, swapping the sides
 * when rtl is set.
 */
package unnamed;

public final class HorizontalMargins {
    public int left;
    public int leftDefault;
    public int right;
    public int rightDefault;
    public int start;
    public int end;
    public boolean defined;
    public boolean rtl;

    /**
     * Integer.MIN_VALUE means leave that side unchanged; with rtl true, setRelative(8, MIN_VALUE)
     * sets right to 8 and keeps left.
     */
    public final void setRelative(int startMargin, int endMargin) {
        this.start = startMargin;
        this.end = endMargin;
        this.defined = true;
        if (this.rtl) {
            if (endMargin != Integer.MIN_VALUE) {
                this.left = endMargin;
            }

            if (startMargin != Integer.MIN_VALUE) {
                this.right = startMargin;
            }
        } else {
            if (startMargin != Integer.MIN_VALUE) {
                this.left = startMargin;
            }

            if (endMargin != Integer.MIN_VALUE) {
                this.right = endMargin;
            }
        }
    }
}
