/*
 * Thin static wrappers around newer platform calls: receiver registration with export flags or a
 * required sender permission, font variation settings, a seek bar minimum and an autofill hint.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextPaint;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.material.textfield.TextInputLayout;

public abstract class CompatUtils {
    /**
     * Only senders holding the named Play billing broadcast permission can deliver. The null
     * scheduler means delivery on the main thread, and exported is passed through as the flags
     * argument.
     */
    public static void registerPermissionReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int exported) {
        context.registerReceiver(broadcastReceiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, exported);
    }

    public static void registerWidgetReceiver(Context context, BroadcastReceiver widgetReceiver, IntentFilter f) {
        // Other apps cannot send to the widget receiver.
        context.registerReceiver(widgetReceiver, f, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerReceiverWithFlags(Context context, BroadcastReceiver receiverBase, IntentFilter intentFilter, int exported) {
        context.registerReceiver(receiverBase, intentFilter, exported);
    }

    public static void setFontVariation(TextPaint textPaint, String settings) {
        textPaint.setFontVariationSettings(settings);
    }

    public static void setSeekBarMin(SeekBar seekBar) {
        // Fixes the minimum at 1, so the bar cannot report 0.
        seekBar.setMin(1);
    }

    public static void setAutofillImportant(TextInputLayout textInputLayout) {
        textInputLayout.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }
}
