package unnamed;

/**
 * Mutable int triple. Both constructors produce (0, 0, 0).
 */
public final class IntTriple {
    public int x;
    public int y;
    public int z;

    public IntTriple() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }

    // Leaves all fields at zero
    public IntTriple(int i) {
    }
}
