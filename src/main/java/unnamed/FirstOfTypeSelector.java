/*
 * Selector subtype whose only added behavior is rendering itself as the :first-of-type
 * pseudo-class text.
 */
package unnamed;

public final class FirstOfTypeSelector extends Selector {
    @Override
    public final String toString() {
        return ":first-of-type";
    }

    public FirstOfTypeSelector(int first, int second, int third) {
        super(first, second, third);
    }
}
