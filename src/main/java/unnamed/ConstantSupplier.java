package unnamed;

// Factory that always hands back the value it was created with.
public final class ConstantSupplier implements ComponentFactory2 {
    public final Object value;
    public final int type;

    public ConstantSupplier(int i, Object o) {
        this.type = i;
        this.value = o;
    }

    /**
     * The settings argument is ignored; every call returns the same stored object.
     */
    @Override
    public final Object get(AccountSettings settings) {
        return this.value;
    }
}
