package unnamed;

import com.obroto.inoreader.activities.WidgetConfigActivity;

/**
 * Work posted to a view's queue, chosen by kind. Kind 4 styles WidgetConfigActivity's tabs once
 * the tab widget has been laid out (selected tab highlighted, the others dimmed).
 */
public final class RunnableDispatcher implements Runnable {
    public final int kind;
    public final Object target;

    public RunnableDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                ((WidgetConfigActivity) target).updateTabColors();
                break;
        }
    }
}
