/*
 * Supplies the settings pages to a ViewPager through FragmentStatePagerAdapter, which calls
 * getItem only when it must build a page and otherwise restores or reuses one. instantiateItem and
 * destroyItem keep fragments in step with the pages the pager currently holds, so other code can
 * reach a live page by its index.
 */
package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The settings pages by tab index: 0 profile, 1 interface, 2 notifications, 3 misc, 4 pro, 5 about.
 * fragments holds the pages created so far (a page not yet created reads null).
 */
public final class SettingsPagerAdapter extends FragmentStatePagerAdapter {
    public final int fragmentCount;
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public SettingsPagerAdapter(FragmentManager fm, int fragmentCount) {
        super(fm);
        this.fragmentCount = fragmentCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ProfileFragment();
            case 1:
                return new SettingsInterfaceFragment();
            case 2:
                return new NotificationsFragment();
            case 3:
                return new MiscSettingsFragment();
            case 4:
                return new ProFragment();
            // Any position other than 0 to 4 falls here, so if fragmentCount is above 6, positions
            // 5, 6 and on all show the about page.
            default:
                return new AboutFragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a restored or already added fragment instead of calling
        // getItem, so the entry is taken from its result.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the entry keeps fragments to pages the pager still holds, so a destroyed page
        // is never read back by index.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragmentCount;
    }
}
