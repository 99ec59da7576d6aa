/*
 * Adds nothing to its superclass; the constructor passes run straight through.
 */
package unnamed;

public final class ChainAnalyzer extends androidx.constraintlayout.core.widgets.analyzer.b {
   public ChainAnalyzer(androidx.constraintlayout.core.widgets.analyzer.f run) {
      super(run);
   }
}
