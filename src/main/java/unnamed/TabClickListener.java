/*
 * Closes SettingsListActivity or opens SettingsActivity on a chosen tab, and uses the same
 * show/hide transition pair in both cases.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.SettingsListActivity;

/**
 * Clicks on SettingsListActivity: kind 0 is the Done button, which closes the list; kind 1 is a
 * settings row, whose tag (1 to 6) opens SettingsActivity on tab tag - 1.
 */
public final class TabClickListener implements View.OnClickListener {
    public final SettingsListActivity activity;
    public final int kind;

    public TabClickListener(SettingsListActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.finish();
                // Called right after finish, as it is after startActivity below, so the
                // replacement animation applies to that transition.
                this.activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                return;
            default:
                Object tag = view.getTag();
                // A missing or non-Integer tag makes the click do nothing, because instanceof is
                // false for null.
                if (!(tag instanceof Integer)) {
                    return;
                }
                Intent intent = new Intent(this.activity.getApplicationContext(), SettingsActivity.class);
                // Tags count from 1 and tabs from 0, so a row tagged 3 opens tab index 2.
                intent.putExtra("TAB_INDEX", ((Integer) tag).intValue() - 1);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                return;
        }
    }
}
