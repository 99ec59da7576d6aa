/*
 * Concrete SheetCallbackBase with no members of its own, so its behaviour is inherited.
 */
package unnamed;

public final class DefaultSheetCallback extends SheetCallbackBase {
    
}
