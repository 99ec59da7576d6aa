/*
 * Supplies MessageInfo objects for message classes, but only when kind is 0, as in DEFAULT. Then
 * hasAdapter accepts any class assignable to f, and getAdapter builds the info by calling f.a on
 * that class and h(3) on the result; other classes go to FirebaseComponentFactory.fail. Any other
 * kind reports no adapter and throws IllegalStateException from getAdapter.
 */
package unnamed;

public final class MessageInfoFactory implements TypeAdapterProvider {
    public static final MessageInfoFactory DEFAULT = new MessageInfoFactory(0);

    public final int kind;

    public MessageInfoFactory(int i) {
        this.kind = i;
    }

    @Override
    public final boolean hasAdapter(Class cls) {
        int i = this.kind;
        return i != 0 ? false : com.google.android.gms.internal.auth.f.class.isAssignableFrom(cls);
    }

    @Override
    public final MessageInfo getAdapter(Class cls) {
        int i = this.kind;
        MessageInfo info = null;
        if (i == 0) {
            if (com.google.android.gms.internal.auth.f.class.isAssignableFrom(cls)) {
                try {
                    info = (MessageInfo) com.google.android.gms.internal.auth.f.a(cls.asSubclass(com.google.android.gms.internal.auth.f.class)).h(3);
                } catch (Exception e) {
                    UncheckedErrors.raise("Unable to get message info for ".concat(cls.getName()), e);
                }
            } else {
                String name2 = cls.getName();
                FirebaseComponentFactory.fail("Unsupported message type: ".concat(name2));
            }
            return info;
        }
        throw new IllegalStateException("This should never be called.");
    }
}
