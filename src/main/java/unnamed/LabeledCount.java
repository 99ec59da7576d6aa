/*
 * Pairs a text label with an integer count; both are mutable.
 */
package unnamed;

public final class LabeledCount{
public String label;
public int count;
}
