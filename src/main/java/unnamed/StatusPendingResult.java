/*
 * PendingResult whose failure result is the failing Status itself.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class StatusPendingResult extends BasePendingResult {
    public StatusPendingResult(ApiClient c) {
        super(c);
    }

    @Override
    public final Result createFailedResult(Status s) {
        // Status is returned unchanged, so callers get back the same failure code.
        return s;
    }
}
