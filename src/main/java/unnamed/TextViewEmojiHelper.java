/*
 * Forwards enable state and input filters to a c10 delegate built around the TextView, but only
 * while PendingQueue.instance is non-null.
 */
package unnamed;

import android.text.InputFilter;
import android.widget.TextView;

public final class TextViewEmojiHelper extends ParcelWriter {
    public final c10 delegate;

    public TextViewEmojiHelper(TextView textView) {
        this.delegate = new c10(textView);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (PendingQueue.instance != null) {
            this.delegate.setEnabled(enabled);
        } else {
            // Without that instance the flag is only stored on the delegate; onEnabledChanged does
            // nothing and filters pass through unchanged.
            this.delegate.enabled = enabled;
        }
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        if (PendingQueue.instance != null) {
            this.delegate.onEnabledChanged(enabled);
        }
    }

    @Override
    public final InputFilter[] applyFilters(InputFilter[] filters) {
        return PendingQueue.instance != null ? this.delegate.applyFilters(filters) : filters;
    }
}
