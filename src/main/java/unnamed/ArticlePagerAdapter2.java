/*
 * Feeds a ViewPager with article fragments from the shared article list, in three variants chosen
 * by the constructor. Each override switches on kind and casts owner to match. For kind 0,
 * getCount and notifyDataSetChanged rebuild the owner's indexMap when an articles filter is set,
 * and getItem reads that map to turn a page position into an article index. Kind 1 maps positions
 * straight to articles, and kind 2 always has one page. instantiateItem records each fragment it
 * returns in views by position, and content fragments are also registered in the owner's map.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.SinglePageActivity;

import java.util.LinkedHashMap;

/**
 * One adapter for three owners. Kind 0 serves a PageActivity, kind 1 a PageFragment and kind 2 a
 * SinglePageActivity, whose one page shows the article being read. The
 * owner is cast according to kind. The page count is the article count plus one trailing page when
 * the extra page is enabled, view mode is 1, the owner has a subscription or category, and
 * hasExtraPage holds. For example, 20 articles give 21 pages, and page 20 is a LastPageFragment.
 */
public final class ArticlePagerAdapter2 extends FragmentStatePagerAdapter {
	/**
	 * Set once by the constructor to 0, 1 or 2, and decides how every method casts owner.
	 */
	public final int kind;
	public final Object owner;
	/**
	 * Maps position to fragment and is filled by instantiateItem; a re-created position overwrites
	 * its entry, and this class never removes entries.
	 */
	public final SparseArray views;
	/**
	 * Cached page count, set in the constructors and refreshed by notifyDataSetChanged, and for
	 * kind 0 with a filter also by getCount.
	 */
	public int count;

	public ArticlePagerAdapter2(PageActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.kind = 0;
		this.owner = activity;
		int pageCount;
		if (InoReaderApp.dataManager.extraPageEnabled && InoReaderApp.settings.viewMode == 1 && activity.subscriptionItem != null && InoReaderApp.dataManager.hasExtraPage()) {
			pageCount = InoReaderApp.appState.articleList.size() + 1;
		} else {
			pageCount = InoReaderApp.appState.articleList.size();
		}

		this.count = pageCount;
		this.views = new SparseArray();
	}

	public ArticlePagerAdapter2(PageFragment fragment, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.kind = 1;
		this.owner = fragment;
		int pageCount;
		if (InoReaderApp.dataManager.extraPageEnabled && InoReaderApp.settings.viewMode == 1 && fragment.currentCategory != null && InoReaderApp.dataManager.hasExtraPage()) {
			pageCount = InoReaderApp.appState.articleList.size() + 1;
		} else {
			pageCount = InoReaderApp.appState.articleList.size();
		}

		this.count = pageCount;
		this.views = new SparseArray();
	}

	public ArticlePagerAdapter2(SinglePageActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.kind = 2;
		this.owner = activity;
		// One page whatever the article list holds, and notifyDataSetChanged leaves it unchanged.
		this.count = 1;
		this.views = new SparseArray();
	}

	@Override
	public int getCount() {
		switch (this.kind) {
			case 0: {
				PageActivity activity = (PageActivity) this.owner;
				LinkedHashMap indexMap = activity.indexMap;
				int result = 0;
				// With no indexMap the pager sees zero pages. Otherwise each call clears the map,
				// so with articlesFilter 0 the map stays empty and the cached count is returned
				// unchanged.
				if (indexMap != null) {
					indexMap.clear();
					if (InoReaderApp.settings.articlesFilter != 0) {
						// Map page positions to the articles that are shown as pages
						int position = 0;
						int mapped = 0;
						while (position < InoReaderApp.appState.articleList.size()) {
							int visual = InoReaderApp.appState.articleList.get(position).visual;
							// Articles whose visual is negative (other than -108), 1001 or 1002
							// get no page. For visuals [5, -3, -108, 1001, 0] the map becomes
							// 0->0, 1->2, 2->4, and count is 3, or 4 with the trailing page.
							if ((visual >= 0 || visual == -108) && visual != 1001 && visual != 1002) {
								activity.indexMap.put(mapped, position);
								++mapped;
							}

							++position;
						}

						if (InoReaderApp.dataManager.extraPageEnabled && InoReaderApp.settings.viewMode == 1 && activity.subscriptionItem != null && InoReaderApp.dataManager.hasExtraPage()) {
							this.count = activity.indexMap.size() + 1;
						} else {
							this.count = activity.indexMap.size();
						}
					}
					result = this.count;
				}
				return result;
			}
			default:
				return this.count;
		}
	}

	@Override
	public int getItemPosition(Object object) {
		switch (this.kind) {
			case 0:
				// -2 is PagerAdapter.POSITION_NONE, so after each notifyDataSetChanged the pager
				// drops every existing page and asks getItem again.
				return -2;
			default:
				return -2;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = null;
		switch (this.kind) {
			case 0:
				try {
					// The base class reuses or creates the fragment; if that throws, the error is
					// logged and null goes back to the pager.
					Fragment created = (Fragment) super.instantiateItem(container, position);
					this.views.put(position, created);
					fragment = created;
				} catch (Exception e) {
					ErrorLogger.logException(e, new StringBuilder("PageActivity instantiateItem exception: "), "INOREADER");
				}

				return fragment;
			default:
				try {
					Fragment created = (Fragment) super.instantiateItem(container, position);
					this.views.put(position, created);
					fragment = created;
				} catch (Exception e) {
					ErrorLogger.logException(e, new StringBuilder("PageFragment instantiateItem exception: "), "INOREADER");
				}

				return fragment;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		switch (this.kind) {
			case 0:
				// A page matches when the fragment's root view is the given view, so a null object
				// from a failed instantiateItem never matches.
				return object != null && ((Fragment) object).getView() == view;
			default:
				return object != null && ((Fragment) object).getView() == view;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		switch (this.kind) {
			case 0: {
				PageActivity activity = (PageActivity) this.owner;
				Logger2.log("BBB", "=== PageActivity notifyDataSetChanged ===");
				if (InoReaderApp.dataManager.extraPageEnabled && InoReaderApp.settings.viewMode == 1 && activity.subscriptionItem != null && InoReaderApp.dataManager.hasExtraPage()) {
					// The unfiltered count is set first and replaced only when a filter is on. It
					// must be ready before super.notifyDataSetChanged, which makes the pager read
					// getCount again.
					this.count = InoReaderApp.appState.articleList.size() + 1;
				} else {
					this.count = InoReaderApp.appState.articleList.size();
				}

				activity.indexMap.clear();
				if (InoReaderApp.settings.articlesFilter != 0) {
					int position = 0;
					int mapped = 0;
					while (position < InoReaderApp.appState.articleList.size()) {
						int visual = InoReaderApp.appState.articleList.get(position).visual;
						if (visual < 0 && visual != -108 || visual == 1001 || visual == 1002) {
							++position;
							continue;
						}

						activity.indexMap.put(mapped, position);
						++position;
						++mapped;
					}

					if (InoReaderApp.dataManager.extraPageEnabled && InoReaderApp.settings.viewMode == 1 && activity.subscriptionItem != null && InoReaderApp.dataManager.hasExtraPage()) {
						this.count = activity.indexMap.size() + 1;
					} else {
						this.count = activity.indexMap.size();
					}
				}

				super.notifyDataSetChanged();
				break;
			}
			case 2:
				super.notifyDataSetChanged();
				break;
			default:
				// Kind 1 has no filter mapping, so its count is the full list size, plus the extra
				// page when allowed.
				PageFragment fragment = (PageFragment) this.owner;
				Logger2.log("BBB", "=== PageFragment notifyDataSetChanged ===");
				if (InoReaderApp.dataManager.extraPageEnabled && InoReaderApp.settings.viewMode == 1 && fragment.currentCategory != null && InoReaderApp.dataManager.hasExtraPage()) {
					this.count = InoReaderApp.appState.articleList.size() + 1;
				} else {
					this.count = InoReaderApp.appState.articleList.size();
				}

				super.notifyDataSetChanged();
		}
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (this.kind) {
			case 0: {
				PageActivity activity = (PageActivity) this.owner;
				try {
					int size = InoReaderApp.appState.articleList.size();
					int articleIndex;
					if (InoReaderApp.settings.articlesFilter != 0) {
						// With a filter, a page position below the mapped size goes through
						// indexMap, and the position one past it is the trailing page. With three
						// mapped articles, position 3 yields a LastPageFragment.
						size = activity.indexMap.size();
						if (position < size) {
							articleIndex = (Integer) activity.indexMap.get(position);
						} else {
							articleIndex = position;
						}
					} else {
						articleIndex = position;
					}

					if (position < size) {
						ContentFragment contentFragment = new ContentFragment();
						contentFragment.articleIndex = articleIndex;
						// Keyed by article index, not by page position, and the two differ when a
						// filter is on.
						activity.pageViews.put(articleIndex, contentFragment);
						fragment = contentFragment;
					} else {
						fragment = new LastPageFragment();
					}
				} catch (IllegalStateException e) {
					Logger2.logError("INOREADER", "getItem: " + e.toString());
				} catch (ArrayIndexOutOfBoundsException e) {
					Logger2.logError("INOREADER", "getItem: " + e.toString());
				} catch (NullPointerException e) {
					Logger2.logError("INOREADER", "getItem: " + e.toString());
				}

				return fragment;
			}
			case 2: {
				// The single page ignores position and gets no article index.
				return new ContentFragment2();
			}
			default:
				PageFragment pageFragment = (PageFragment) this.owner;
				try {
					if (position < InoReaderApp.appState.articleList.size()) {
						ContentFrameFragment frameFragment = new ContentFrameFragment();
						// The position is used directly as the article index, and webViews is
						// keyed the same way.
						frameFragment.articlePosition = position;
						pageFragment.webViews.put(position, frameFragment);
						fragment = frameFragment;
					} else {
						fragment = new LastPageFragment();
					}
				} catch (IllegalStateException e) {
					Logger2.logError("INOREADER", "getItem: " + e.toString());
				} catch (ArrayIndexOutOfBoundsException e) {
					Logger2.logError("INOREADER", "getItem: " + e.toString());
				} catch (NullPointerException e) {
					Logger2.logError("INOREADER", "getItem: " + e.toString());
				}

				return fragment;
		}
	}
}
