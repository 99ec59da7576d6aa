/*
 * Holds tasks that act on a stored object with an int argument n6. The constructor sets kind 5 and
 * keeps a copy of a listener list. Case 5 walks that list, and the other cases forward n6 to a
 * single callback or report.
 */
package unnamed.librarycases;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.obroto.inoreader.services.SyncFeedsService;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.datepicker.MaterialCalendar;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.services.SyncFeedsJobService;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.*;

// Library code that R8 merged into unnamed.ViewUpdateTask; kept here out of the build: no app job reaches it
final class ViewUpdateTaskCases {

    public ViewUpdateTask(List list, int n, Throwable throwable) {
        this.kind = 5;
        ReaderUtils.requireNonNull(list, "initCallbacks cannot be null");
        // A copy, so later changes to the caller's list do not change which listeners are walked.
        this.target = new ArrayList(list);
        this.arg = n;
    }

    void case6() {
            case 6: {
                ((MaterialCalendar) object).n0.m0(n6);
                return;
            }
    }

    void case5() {
            // Walks entries from index n2 to the end. Only when n6 is 1 is onInit called, e.g.
            // size 3, n2 1 calls entries 1 and 2. Otherwise each entry only has getClass() called,
            // which calls no listener but still fails on a null entry.
            case 5: {
                ArrayList arrayList = (ArrayList)object;
                int size = arrayList.size();
                if (n6 != 1) {
                    int index = n2;
                    do {
                        if (index >= size) {
                            return;
                        }
                        ((InitListener)arrayList.get(index)).getClass();
                        ++index;
                    } while (true);
                }
                int index = n2;
                do {
                    if (index >= size) {
                        return;
                    }
                    ((InitListener)arrayList.get(index)).onInit();
                    ++index;
                } while (true);
            }
    }

    void caseDefault() {
            default: {
                ((ApiCallback)object).onResult(n6);
                return;
            }
    }

    void case2() {
            case 2: {
                // A null logger skips the report.
                if ((Logger2)((FilterHolder)object).logger == null) return;
                ((Logger2)((FilterHolder)object).logger).report(n6);
                return;
            }
    }

    void case1() {
            case 1: {
                ((PositionHandler)object).onPosition(n6);
                return;
            }
    }
}
