/*
 * Signs in, opens the rules screen from the navigation drawer, starts the rule editor from the add
 * button, then presses Done on the name field and checks the stored name and that Next advances.
 * The ReaderServer is started before each test and stopped after it. indexOf reads the shared
 * InoReaderApp.appState, which the app fills asynchronously, so each lookup is preceded by a
 * waitFor poll.
 */
package com.obroto.inoreader;

import static com.obroto.inoreader.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.rules.RuleEditActivity;
import com.obroto.inoreader.rules.RulesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubs.server.ReaderServer;
import unnamed.ArticleState;
import unnamed.RulesFragment;

/** The Done key of an editor's name field (EditorActionListener kinds 4 and 8) ends the editing and keeps the name. */
@RunWith(RobolectricTestRunner.class)
public class NameFieldDoneTest {
    /**
     * Holds what ServerSetup.start returned for the current test; stopServer stops that same
     * instance.
     */
    private ReaderServer server;

    @Before
    public void startServer() {
        server = ServerSetup.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Linear scan of the drawer's top-level items, returning the first position whose ArticleState
     * type matches, or -1 while none does; with types [-21, -55], indexOf(-55) gives 1, a group
     * index of the ExpandableListView.
     */
    private static int indexOf(int type) {
        for (int i = 0; i < InoReaderApp.appState.navigationItems.size(); i++) {
            if (((ArticleState) InoReaderApp.appState.navigationItems.get(i)).type == type) return i;
        }
        return -1;
    }

    /** Rule editor: a name typed and closed with Done, then Next, moves on to the conditions step. */
    @Test
    public void doneKeepsRuleNameForNext() throws Exception {
        Accounts.signIn(server, "donekey@example.com", "secret1");
        MainActivity main = Launcher.launchMain();
        NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        // Drawer items arrive after launch, so the group of type -55 is polled for before its
        // index is read.
        assertTrue(waitFor(() -> indexOf(-55) >= 0));
        int group = indexOf(-55);
        // The row is built through the adapter and clicked at its flat position, converted from
        // the packed group position, since the flat position differs from the group index once any
        // group above is expanded.
        View row = drawer.listAdapter.getGroupView(group, false, null, drawer.listView);
        drawer.listView.performItemClick(row, drawer.listView.getFlatListPosition(
                android.widget.ExpandableListView.getPackedPositionForGroup(group)), group);
        // Runs the posted click handling so the started activity is recorded before follow reads
        // it.
        ShadowLooper.idleMainLooper();
        RulesActivity screen = (RulesActivity) Launcher.follow(main);
        RulesFragment list = (RulesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        assertTrue(waitFor(() -> InoReaderApp.appState.lastIndex > 0));
        list.addButton.performClick();
        RuleEditActivity edit = (RuleEditActivity) Launcher.follow(screen);

        // The name field is taken as the container's second child; a layout change there breaks
        // this cast.
        EditText name = (EditText) edit.containerLayout.getChildAt(1);
        name.requestFocus();
        // Robolectric's activity answers getCurrentFocus() from its own record, not the window: tell it.
        Shadows.shadowOf(edit).setCurrentFocus(name);
        name.setText("Caches");
        // IME_ACTION_DONE goes through the field's own editor-action path, as the keyboard sends
        // it.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        // The name must already be in edit.rule after Done alone, before Next reads it.
        assertEquals("Caches", edit.rule.name);

        edit.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RuleEditActivity.STEP_CONDITIONS, edit.currentStep);
    }
}
