/*
 * Slides a toast vertically on each animation frame and sends its current offset in a local
 * broadcast. The mode picks which holder's static toastView and toastHeight are used. The animated
 * value is read as a percent of the full travel distance. When it reaches 0, the toast is hidden,
 * detached and cleared, so any later frames do nothing.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.obroto.inoreader.InoReaderApp;

/**
 * Mode selects the toast holder: 0 is Toaster, 1 is CollectionsHelper, and any other value is
 * ToastUtil. All three branches behave the same.
 */
public final class ToastAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Added to the bottom inset and the toast height to give the full travel distance at 100
     * percent.
     */
    public final float heightOffset;
    public final float startY;
    public final int mode;

    public ToastAnimationListener(float heightOffset, float startY, int mode) {
        this.mode = mode;
        this.heightOffset = heightOffset;
        this.startY = startY;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        switch (mode) {
            case 0:
                // When no toast is showing, the frame is ignored and no broadcast is sent.
                if (Toaster.toastView != null) {
                    // The cast requires the animator to produce Integer values.
                    int animatedValue = (Integer) animation.getAnimatedValue();
                    // Example: heightOffset 20, bottomInset 48 and toastHeight 100 give a travel
                    // of 168. A value of 50 gives y = 84, placing the view at startY - 84, and a
                    // value of 0 puts it back at startY. Dividing by 100.0f keeps the fraction
                    // from being truncated to 0.
                    float y = (heightOffset + InoReaderApp.appState.bottomInset + Toaster.toastHeight) * (animatedValue / 100.0f);
                    Toaster.toastView.setY(startY - y);
                    // On the last frame the view is untagged, removed from its parent and set to
                    // null, so the next toast starts fresh.
                    if (animatedValue == 0) {
                        Toaster.toastView.setVisibility(View.GONE);
                        Toaster.toastView.setTag(null);
                        ((ViewGroup) Toaster.toastView.getParent()).removeView(Toaster.toastView);
                        Toaster.toastView = null;
                    }
                    Intent intent = new Intent("com.obroto.inoreader.TOAST_HIDE");
                    // The broadcast is sent on every frame, including the last one, with y
                    // truncated to int.
                    intent.putExtra("TOAST_POS_Y", (int) y);
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                    return;
                }
                return;
            case 1:
                if (CollectionsHelper.toastView != null) {
                    int animatedValue = (Integer) animation.getAnimatedValue();
                    float y2 = (heightOffset + InoReaderApp.appState.bottomInset + CollectionsHelper.toastHeight) * (animatedValue / 100.0f);
                    CollectionsHelper.toastView.setY(startY - y2);
                    if (animatedValue == 0) {
                        CollectionsHelper.toastView.setVisibility(View.GONE);
                        CollectionsHelper.toastView.setTag(null);
                        ((ViewGroup) CollectionsHelper.toastView.getParent()).removeView(CollectionsHelper.toastView);
                        CollectionsHelper.toastView = null;
                    }
                    Intent intent2 = new Intent("com.obroto.inoreader.TOAST_HIDE");
                    intent2.putExtra("TOAST_POS_Y", (int) y2);
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent2);
                    return;
                }
                return;
            default:
                if (ToastUtil.toastView != null) {
                    int animatedValue = (Integer) animation.getAnimatedValue();
                    float y3 = (heightOffset + InoReaderApp.appState.bottomInset + ToastUtil.toastHeight) * (animatedValue / 100.0f);
                    ToastUtil.toastView.setY(startY - y3);
                    if (animatedValue == 0) {
                        ToastUtil.toastView.setVisibility(View.GONE);
                        ToastUtil.toastView.setTag(null);
                        ((ViewGroup) ToastUtil.toastView.getParent()).removeView(ToastUtil.toastView);
                        ToastUtil.toastView = null;
                    }
                    Intent intent3 = new Intent("com.obroto.inoreader.TOAST_HIDE");
                    intent3.putExtra("TOAST_POS_Y", (int) y3);
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent3);
                    return;
                }
        }
    }
}
