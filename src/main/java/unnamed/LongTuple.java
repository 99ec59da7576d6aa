package unnamed;

/**
 * Holds five long values.
 */
public final class LongTuple {
  /**
   * All five fields are public and mutable, and start at zero until assigned.
   */
  public long first;
  public long second;
  public long third;
  public long fourth;
  public long fifth;
}
