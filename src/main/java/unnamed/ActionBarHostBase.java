/*
 * Final subclass of KeyHelpDialog that passes its int argument unchanged to the superclass
 * constructor.
 */
package unnamed;

public final class ActionBarHostBase extends KeyHelpDialog {
   public ActionBarHostBase(int value) {
      super(value);
   }
}
