/*
 * Wraps an EditText's input connection so that deleting text around the cursor first goes through
 * BitmapPalette.deleteText on the field's editable text. The wrapped connection handles the delete
 * only when that call returns false. When the PendingQueue singleton exists and reports state 1,
 * the constructor also writes a metadata version and a replaceAll flag of false into the editor's
 * extras.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.nio.ByteBuffer;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final EditText editText;

    public EmojiInputConnection(EditText editText, InputConnection inputConnection, EditorInfo outAttrs) {
        super(inputConnection, false);
        this.editText = editText;
        if (PendingQueue.instance != null) {
            PendingQueue compat = PendingQueue.get();
            if (compat.getState() == 1) {
                if (outAttrs == null) {
                    // editText is already assigned at this point, so returning early without
                    // writing extras still leaves a usable wrapper.
                    return;
                }
                if (outAttrs.extras == null) {
                    outAttrs.extras = new Bundle();
                }
                SubscriberHolder holder = compat.holder;
                BaseBundle extras = outAttrs.extras;
                BaseWrapperView wrapper = (ContainerStub) ((Analytics) holder.analytics).metadata;
                // When offset returns 0 the stored version is 0; otherwise the int is read from
                // the wrapped ByteBuffer at offset plus bufferOffset.
                int offset = wrapper.offset(4);
                extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion",
                        offset != 0 ? ((ByteBuffer) wrapper.data).getInt(offset + wrapper.bufferOffset) : 0);
                outAttrs.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
        }
    }

    @Override
    public final boolean deleteSurroundingText(
            int beforeLength, int afterLength) {
        return BitmapPalette.deleteText(this, this.editText.getEditableText(), beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(
            int beforeLength, int afterLength) {
        // Works like deleteSurroundingText, but passes true for the code-point variant before
        // falling back to the wrapped connection.
        return BitmapPalette.deleteText(this, this.editText.getEditableText(), beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
