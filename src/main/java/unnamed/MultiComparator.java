/*
 * Comparator whose ordering is picked by an integer mode fixed at construction, so one class
 * serves many sorts over different element types. Each mode casts both arguments to its expected
 * type, and mixing types throws ClassCastException. Mode 0 and any unlisted mode, such as 2, 6 or
 * 13, compare Scope URIs. Other modes order strings, View Z or top position, InoCategory labels,
 * FilterRule queries, or ArticleState entries. The ArticleState modes sort by a three-character
 * label prefix in descending order, then by link ascending.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.gms.common.api.Scope;
import com.obroto.inoreader.inotypes.InoCategory;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.WeakHashMap;

public final class MultiComparator implements Comparator {
    /**
     * The shared instance uses mode 0, which orders Scope objects by their scope URI.
     */
    public static final MultiComparator instance = new MultiComparator(0);
    public final int mode;

    public MultiComparator(int mode) {
        this.mode = mode;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // Ordinal, case-sensitive comparison of the scope URI strings.
                return ((Scope) obj).getScopeUri().compareTo(((Scope) obj2).getScopeUri());
            case 1:
                return ((String) obj).compareToIgnoreCase((String) obj2);
            // A NaN Z value is neither greater nor smaller, so it compares as equal (0) to
            // anything.
            case 3:
                float m = ViewCompat.getZ((View) obj);
                float m2 = ViewCompat.getZ((View) obj2);
                // Higher values sort first
                int order = 1;
                if (m > m2) {
                    order = -1;
                } else if (!(m < m2)) {
                    order = 0;
                }
                return order;
            case 4:
                ArticleState feedEntry = (ArticleState) obj;
                ArticleState feedEntry2 = (ArticleState) obj2;
                // substring(0, 3) throws if either label is shorter than three characters.
                // Negating the result reverses the order: prefixes "abc" vs "abd" give -1, negated
                // to 1, so "abd" sorts first.
                int compareTo = feedEntry.label.substring(0, 3).compareTo(feedEntry2.label.substring(0, 3));
                int i2 = compareTo != 0 ? -compareTo : 0;
                if (i2 == 0) {
                    // Ties on the prefix fall back to the link, ignoring case, in ascending order.
                    i2 = feedEntry.link.compareToIgnoreCase(feedEntry2.link);
                }
                return i2;
            case 5:
                ArticleState feedEntry3 = (ArticleState) obj;
                ArticleState feedEntry4 = (ArticleState) obj2;
                int compareTo2 = feedEntry3.label.substring(0, 3).compareTo(feedEntry4.label.substring(0, 3));
                int i3 = compareTo2 != 0 ? -compareTo2 : 0;
                if (i3 == 0) {
                    i3 = feedEntry3.link.compareToIgnoreCase(feedEntry4.link);
                }
                return i3;
            case 7:
                return ((String) obj).compareToIgnoreCase((String) obj2);
            case 8:
                // Locale.US collation applies language rules rather than raw char codes; a new
                // Collator instance is fetched on each compare.
                return Collator.getInstance(Locale.US).compare((String) obj, (String) obj2);
            case 9:
                ArticleState feedEntry5 = (ArticleState) obj;
                ArticleState feedEntry6 = (ArticleState) obj2;
                // Same descending prefix rule as mode 4, but ties are broken with US collation
                // instead of compareToIgnoreCase.
                int compareTo3 = feedEntry5.label.substring(0, 3).compareTo(feedEntry6.label.substring(0, 3));
                int i6 = compareTo3 != 0 ? -compareTo3 : 0;
                if (i6 == 0) {
                    i6 = Collator.getInstance(Locale.US).compare(feedEntry5.link, feedEntry6.link);
                }
                return i6;
            case 10:
                return Collator.getInstance(Locale.US).compare(((FilterRule) obj).query, ((FilterRule) obj2).query);
            case 11:
                return ((InoCategory) obj).label.compareToIgnoreCase(((InoCategory) obj2).label);
            case 12:
                return ((InoCategory) obj).label.compareToIgnoreCase(((InoCategory) obj2).label);
            case 14:
                return ((FilterRule) obj).query.compareToIgnoreCase(((FilterRule) obj2).query);
            case 15:
                ArticleState feedEntry7 = (ArticleState) obj;
                ArticleState feedEntry8 = (ArticleState) obj2;
                int compareTo4 = feedEntry7.label.substring(0, 3).compareTo(feedEntry8.label.substring(0, 3));
                int i7 = compareTo4 != 0 ? -compareTo4 : 0;
                if (i7 == 0) {
                    i7 = Collator.getInstance(Locale.US).compare(feedEntry7.link, feedEntry8.link);
                }
                return i7;
            case 16:
                return ((InoCategory) obj).label.compareToIgnoreCase(((InoCategory) obj2).label);
            case 17:
                // Ascending by top edge. The subtraction is safe from overflow for ordinary layout
                // coordinates.
                return ((View) obj).getTop() - ((View) obj2).getTop();
            case 20:
                ArticleState feedEntry9 = (ArticleState) obj;
                ArticleState feedEntry10 = (ArticleState) obj2;
                int compareTo5 = feedEntry9.label.substring(0, 3).compareTo(feedEntry10.label.substring(0, 3));
                int i8 = compareTo5 != 0 ? -compareTo5 : 0;
                if (i8 == 0) {
                    i8 = feedEntry9.link.compareToIgnoreCase(feedEntry10.link);
                }
                return i8;
            // Unlisted modes reuse the Scope comparison of mode 0.
            default:
                return ((Scope) obj).getScopeUri().compareTo(((Scope) obj2).getScopeUri());
        }
    }
}
