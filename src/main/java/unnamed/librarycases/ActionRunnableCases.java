/*
 * Bodies of several queued UI actions, each casting the shared payload to the type it needs and
 * acting on it. They restart an animated drawable, slide a drawer to its peek position at the
 * screen edge, clear a view's tint, run an animation back toward zero, and re-enable flings. Each
 * case only works when payload holds an object of the type it casts to.
 */
package unnamed.librarycases;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.drawerlayout.widget.DrawerLayout;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.dragdroplist.DragItemRecyclerView;
import com.obroto.inoreader.highlighters.EditHighlighterActivity;
import com.obroto.inoreader.highlighters.HighlightersActivity;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.FilterInfoActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.ActionRunnable; kept here out of the build: no app job reaches it
final class ActionRunnableCases {

    void case7() {
            case 7: {
                AnimatedDrawable animDrawable = (AnimatedDrawable) payload;
                // Starts the drawable running, then invalidates it so it redraws at once.
                animDrawable.setRunning(true);
                animDrawable.invalidateSelf();
                break;
            }

    }

    void case8() {
            case 8: { // peek the drawer at the edge and cancel touches on the children
                DrawerCallback drawer = (DrawerCallback) payload;
                DrawerLayout drawerLayout = drawer.drawerLayout;
                int edgeSize = drawer.dragHelper.o;
                int gravity = drawer.gravity;
                // Gravity 3 is Gravity.LEFT; every other value takes the right-edge branch.
                boolean isLeftEdge = gravity == 3;
                View drawerView2;
                int xPos;
                if (isLeftEdge) {
                    View leftDrawer = drawerLayout.e(3);
                    // Left drawer: the target x is edgeSize minus the drawer width, so only
                    // edgeSize pixels show; e.g. width 300 and edgeSize 20 give x = -280. With no
                    // drawer the value is plain edgeSize, and the null check below skips it.
                    xPos = (leftDrawer != null ? -leftDrawer.getWidth() : 0) + edgeSize;
                    drawerView2 = leftDrawer;
                } else {
                    View rightDrawer = drawerLayout.e(5);
                    // Right drawer: its left edge goes to the layout width minus edgeSize, e.g.
                    // 1080 - 20 = 1060.
                    xPos = drawerLayout.getWidth() - edgeSize;
                    drawerView2 = rightDrawer;
                }
                if (drawerView2 != null) {
                    // The drawer moves only when it is further out of view than the peek position,
                    // so a drawer already at or past that point is left where it is.
                    if (((isLeftEdge && drawerView2.getLeft() < xPos) || (!isLeftEdge && drawerView2.getLeft() > xPos))) {
                        int g = drawerLayout.g(drawerView2);
                        if (g == 0) {
                            DrawerLayoutParams lp = (DrawerLayoutParams) drawerView2.getLayoutParams();
                            drawer.dragHelper.s(drawerView2, xPos, drawerView2.getTop());
                            lp.isOpen = true;
                            drawerLayout.invalidate();
                            int gN = (gravity == 3) ? 5 : 3;
                            View otherDrawerView = drawerLayout.e(gN);
                            if (otherDrawerView != null) {
                                drawerLayout.b(otherDrawerView);
                            }
                            // The cancel is sent only while drawerLayout.B is false, and B is set
                            // to true afterwards, so repeated runs send no further cancel while B
                            // stays true.
                            if (!drawerLayout.B) {
                                MotionEvent cancelEvent;
                                long uptimeMillis1 = SystemClock.uptimeMillis();
                                // One ACTION_CANCEL at 0,0 goes to every child so any gesture they
                                // were tracking ends; the event is recycled once all children have
                                // had it.
                                cancelEvent = MotionEvent.obtain(uptimeMillis1, uptimeMillis1,
                                        MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                                int childCount = drawerLayout.getChildCount();
                                for (int i1 = 0; i1 < childCount; i1++) {
                                    drawerLayout.getChildAt(i1).dispatchTouchEvent(cancelEvent);
                                }
                                cancelEvent.recycle();
                                drawerLayout.B = true;
                            }
                        }
                    }
                }
                break;
            }
    }

    void case9() {
            case 9: {
                TintedView tintedView = (TintedView) payload;
                tintedView.tint = null;
                tintedView.drawableStateChanged();
                break;
            }

    }

    void case14() {
            case 14: {
                AnimationState state = (AnimationState) payload;
                ValueAnimator animation = state.animator;
                int currentState = state.state;
                // From state 1 the running animator is cancelled first, from state 2 it is reused
                // as it is, and any other state returns without touching it.
                if (currentState == 1) {
                    animation.cancel();
                } else if (currentState != 2) {
                    return;
                }
                state.state = 3; // forward hide state
                // Animates from the current value down to 0 over 500 ms, so nothing jumps;
                // getAnimatedValue must hold a Float or the cast fails.
                animation.setFloatValues(((Float) animation.getAnimatedValue()).floatValue(), 0.0f);
                animation.setDuration(500L);
                animation.start();
                break;
            }


    }

    void case19() {
            case 19: {
                FlingController flingController = (FlingController) payload;
                flingController.setEnabled(true);
                break;
            }


    }
}
