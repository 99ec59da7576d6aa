package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the clicked 0-based position in a static field chosen by mode. Modes 0 and 1 write
 * SettingsInterfaceFragment.selectedFlagA. Mode 2 and any other value write
 * ProFragment.instance.
 */
public final class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final int mode;

    public ItemSelectListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                SettingsInterfaceFragment.selectedFlagA = position;
                break;
            case 1:
                SettingsInterfaceFragment.selectedFlagA = position;
                break;
            case 2:
                ProFragment.instance = position;
                break;
            default:
                ProFragment.instance = position;
        }
    }
}
