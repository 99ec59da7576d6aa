package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.obroto.inoreader.highlighters.HighlightersActivity;
import com.obroto.inoreader.info.InfoActivity;

/**
 * Hides a view once its fade-out animation ends. The kind picks the target's type and the view:
 * 3 the article list's offline-sync bar (target: the MultiTaskRunnable that started the fade),
 * 7 the highlighters' more-menu, 8 the info screen's log list, 10 the rules list (target: the
 * RemoteTaskRunner whose payload is the FetchThread), 11 the rules' more-menu, 12 the tag list's
 * more-menu.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimatorEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        switch (this.kind) {
            case 3: {
                ArticlesFragment fragment = (ArticlesFragment) ((ReferenceQueueCleaner) ((MultiTaskRunnable) this.target).owner).target;
                fragment.offlineSyncView.setVisibility(View.GONE);
                // Put back so the bar shows in place, fully opaque, the next time it is made
                // visible.
                fragment.offlineSyncView.setTranslationY(0.0f);
                fragment.offlineSyncView.setAlpha(1.0f);
                return;
            }
            case 7:
                ((HighlightersActivity) this.target).moreMenu.setVisibility(View.GONE);
                return;
            case 8: {
                InfoActivity activity = (InfoActivity) this.target;
                activity.logList.setVisibility(View.GONE);
                // Alpha is reset after hiding so the list is fully visible the next time it is
                // set to VISIBLE.
                activity.logList.setAlpha(1.0f);
                return;
            }
            case 10: {
                RulesFragment fragment = ((FetchThread) ((RemoteTaskRunner) this.target).payload).fragment;
                fragment.listFrame.setVisibility(View.GONE);
                fragment.listFrame.setAlpha(1.0f);
                return;
            }
            case 11:
                ((RulesFragment) this.target).moreMenu.setVisibility(View.GONE);
                return;
            default:
                ((DialogContext) this.target).menuMore.setVisibility(View.GONE);
                return;
        }
    }
}
