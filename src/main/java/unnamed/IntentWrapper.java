/*
 * Pairs an Intent with its own IntentOptions, newly created for each wrapper.
 */
package unnamed;

import android.content.Intent;

public final class IntentWrapper {

    public final Intent intent;
    public final IntentOptions helper;
    public IntentWrapper(Intent intent){
        this.intent = intent;
        this.helper = new IntentOptions();
    }
}
