package unnamed;

/**
 * Value key built from up to three classes, so it can index hash-based maps. equals compares first
 * and second directly and third through PoolFactory.bothNullOrEqual. hashCode combines the three
 * with multiplier 31 and counts a null third as 0.
 */
public final class MultiClassKey {
    public MultiClassKey(Class first, Class second, Class third)
    {
        this.first= first;
        this.second= second;
        this.third = third;
    }
    public MultiClassKey()
    {
        first = null;
        second= null;
        third= null;
    }
    public Class first;
    public Class second;
    public Class third;



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultiClassKey that = (MultiClassKey) o;

        // first and second must be non-null here and in hashCode; only third may be null.
        if (!first.equals(that.first)) return false;
        if (!second.equals(that.second)) return false;
        return PoolFactory.bothNullOrEqual(third, that.third);

    }

    @Override
    public int hashCode() {
        int result = first.hashCode();
        // Example: hashes 5 and 7 with a null third give (31*5+7)*31+0 = 5022.
        result = 31 * result + second.hashCode();
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
    }
}
