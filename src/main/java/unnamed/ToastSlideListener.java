/*
 * On each animation frame, moves one of three static toast views up from the bottom of its parent
 * in proportion to the animated value, then sends a local TOAST_SHOW broadcast with the distance
 * raised. Animated values are read as Integers and treated as a percentage; at 100 the toast's tag
 * is cleared and, for two of the three modes, a shown flag is set.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;

/**
 * Slides a toast up from its parent's bottom edge. Mode 0 moves the Toaster toast, mode 1 the
 * CollectionsHelper toast, and any other mode the ToastUtil toast.
 */
public final class ToastSlideListener implements ValueAnimator.AnimatorUpdateListener {
   private final int mode;

   public ToastSlideListener(int mode){
      this.mode = mode;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator valueAnimator) {
      switch (this.mode){
         case 0 :
            Intent intent2;

            // With no toast view, the frame does nothing, not even a broadcast.
            if (Toaster.toastView != null) {
               Integer valueAlpha = (Integer)valueAnimator.getAnimatedValue();
               float y = (float)valueAlpha.intValue() / 100.0F;
               float parentHeight = (float)((View)Toaster.toastView.getParent()).getHeight();
               // The full rise is the toast height plus the bottom inset plus the offset. E.g.
               // value 50 gives 0.5; with height 120, inset 40 and offset 20 the rise is 90, so in
               // a 1000 px parent the toast sits at y 910.
               float amount = y * (float)(Toaster.toastView.getHeight() + InoReaderApp.appState.bottomInset + Toaster.toastOffset);
               Toaster.toastView.setY(parentHeight - amount);
               // Only the final frame clears the tag and sets toastShown.
               if (valueAlpha.intValue() == 100) {
                  Toaster.toastView.setTag((Object)null);
                  Toaster.toastShown = true;
               }

               // The broadcast goes out on every frame so receivers can follow the toast as it
               // moves; it carries the rise truncated to an int, not the y coordinate.
               intent2 = new Intent("com.obroto.inoreader.TOAST_SHOW");
               intent2.putExtra("TOAST_POS_Y", (int)amount);
               LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent2);
            }
            break;
         case 1 :
            if (CollectionsHelper.toastView != null) {
               Integer valueAlpha = (Integer)valueAnimator.getAnimatedValue();
               float y = (float)valueAlpha.intValue() / 100.0F;
               float parentHeight = (float)((View)CollectionsHelper.toastView.getParent()).getHeight();
               float amount = y * (float)(CollectionsHelper.toastView.getHeight() + InoReaderApp.appState.bottomInset + CollectionsHelper.toastOffset);


               CollectionsHelper.toastView.setY(parentHeight - amount);

               // Unlike the other two modes, this one sets no shown flag at 100.
               if (valueAlpha.intValue() == 100) {
                  CollectionsHelper.toastView.setTag((Object)null);
               }
               intent2 = new Intent("com.obroto.inoreader.TOAST_SHOW");
               intent2.putExtra("TOAST_POS_Y", (int)amount);
               LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent2);
            }
            break;

         default:
            Intent intent;
            if (ToastUtil.toastView != null) {
               Integer valueAlpha = (Integer)valueAnimator.getAnimatedValue();
               float y = (float)valueAlpha.intValue() / 100.0F;
               float parentHeight = (float)((View)ToastUtil.toastView.getParent()).getHeight();
               float amount = y * (float)(ToastUtil.toastView.getHeight() + InoReaderApp.appState.bottomInset + ToastUtil.toastOffset);


               ToastUtil.toastView.setY(parentHeight - amount);

               if (valueAlpha.intValue() == 100) {
                  ToastUtil.toastView.setTag((Object)null);
                  ToastUtil.toastShown = true;
               }

               intent = new Intent("com.obroto.inoreader.TOAST_SHOW");
               intent.putExtra("TOAST_POS_Y", (int)amount);
               LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
         }
      }
   }
}
