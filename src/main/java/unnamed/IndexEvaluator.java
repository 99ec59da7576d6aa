/*
 * Node filter that compares element.N() with a fixed index. Mode 0 tests equality, mode 1 tests
 * greater-than and any other mode tests less-than. toString renders the matching :eq, :gt or :lt
 * text with the same index.
 */
package unnamed;

public final class IndexEvaluator extends NodeFilter {
  public final int index;
  public final int mode;

  public IndexEvaluator(int index, int mode) {
    super();
    this.mode = mode;
    this.index = index;
  }

  @Override
  public final boolean matches(org.jsoup.nodes.a root, org.jsoup.nodes.a element) {
    switch (mode) {
      case 0:  {
        return element.N() == index;
      }
      case 1:  {
        return element.N() > index;
      }
      default:  {
        // Only the less-than mode excludes the root itself.
        return root != element && element.N() < index;
      }
    }
  }

  @Override
  public final String toString() {
    switch (mode) {
      case 0:  {
        return String.format(":eq(%d)", new Object[] { Integer.valueOf(index) });
      }
      case 1:  {
        return String.format(":gt(%d)", new Object[] { Integer.valueOf(index) });
      }
      default:  {
        return String.format(":lt(%d)", new Object[] { Integer.valueOf(index) });
      }
    }
  }
}
