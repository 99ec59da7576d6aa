/*
 * Plain holder for a named entry with modifier flags, a description and a required flag. Only
 * required can change after construction.
 */
package unnamed;

public final class SectionItem {
    public final String name;
    public final int modifiers;
    public boolean required;
    public final String description;

    /**
     * Parameter order (modifiers, name, description, required) differs from field order, so check
     * call sites when editing.
     */
    public SectionItem(int modifiers, String name, String description, boolean required) {
        this.name = name;
        this.modifiers = modifiers;
        this.required = required;
        this.description = description;
    }
}
