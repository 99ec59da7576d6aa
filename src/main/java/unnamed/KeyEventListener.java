package unnamed;

import android.view.KeyEvent;

// Component interface for handling hardware key events
public interface KeyEventListener {
    /**
     * The boolean result reports back to the caller for each key event.
     */
    boolean handleKeyEvent(KeyEvent event);
}
