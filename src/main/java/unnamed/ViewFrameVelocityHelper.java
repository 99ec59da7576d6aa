/*
 * Calls View.setFrameContentVelocity and does nothing when the platform lacks the method and
 * throws LinkageError.
 */
package unnamed;

import android.view.View;

public abstract class ViewFrameVelocityHelper {
    public static void setFrameVelocitySafe(View view, float velocity) {
        try {
            view.setFrameContentVelocity(velocity);
        } catch (LinkageError ignored) {
        }
    }
}
