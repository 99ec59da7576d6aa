/*
 * Value key that pairs a type with a qualifier class; of(cls) uses AnyClass as the qualifier to
 * make an unqualified key. equals and hashCode both depend on the two classes, so separately built
 * keys for the same pair match in hash maps. toString prints just the type name when the key is
 * unqualified, otherwise "@", the qualifier name, a space and the type name.
 */
package unnamed;

public final class ClassKey {
    public final Class type;
    public final Class qualifier;

    /**
     * The qualifier comes first and the type second, the reverse of the field order.
     */
    public ClassKey(Class cls, Class cls2) {
        this.qualifier = cls;
        this.type = cls2;
    }

    public static ClassKey of(Class cls) {
        return new ClassKey(AnyClass.class, cls);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj != null && ClassKey.class == obj.getClass()) && this.type.equals(((ClassKey) obj).type) && this.qualifier.equals(((ClassKey) obj).qualifier);
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Mixes both classes so that swapping type and qualifier usually changes the hash.
        return (this.type.hashCode() * 31) + this.qualifier.hashCode();
    }

    @Override
    public final String toString() {
        Class cls = this.type;
        Class cls2 = this.qualifier;
        if (cls2 == AnyClass.class) {
            return cls.getName();
        }
        String name = cls2.getName();
        StringBuilder sb = new StringBuilder(String.valueOf(name).length() + 2 + String.valueOf(cls.getName()).length());
        sb.append("@");
        sb.append(name);
        sb.append(" ");
        sb.append(cls.getName());
        return sb.toString();
    }
}
