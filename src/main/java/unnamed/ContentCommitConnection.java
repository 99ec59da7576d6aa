/*
 * Wraps an input connection so committed rich content is offered to a listener first; the wrapped
 * connection receives the call only when the listener returns false.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {
  public final InputContentListener listener;

  public ContentCommitConnection(InputConnection target, InputContentListener listener) {
    super(target, false);
    this.listener = listener;
  }

  @Override
  public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
    // The payload is null below API 25 or when no content info is given, so the listener must
    // handle a null payload.
    final ContentPayload payload
        = inputContentInfo != null && Build.VERSION.SDK_INT >= 25
        ? new ContentPayload(28, new InputContentInfoWrapper(inputContentInfo))
        : null;
    if (listener.onCommitContent(payload, flags, opts)) {
      return true;
    }

    return super.commitContent(inputContentInfo, flags, opts);
  }
}
