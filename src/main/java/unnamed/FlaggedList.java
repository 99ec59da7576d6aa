package unnamed;

import java.util.Vector;

// Holds a boolean flag together with a list.
public final class FlaggedList{
/**
 * Plain holder; both fields are public and start as false and null.
 */
public boolean success;
public Vector items;
}
