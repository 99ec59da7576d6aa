/*
 * Adapts an android.os.LocaleList to LocaleListProvider by forwarding lookups, size and string
 * form to the wrapped list. Language tags and equality go through CompatHelper. Equality compares
 * the wrapped list with the other provider's getLocaleList result.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListProvider {
    public final LocaleList list;

    public LocaleListWrapper(Object obj) {
        // The argument must be a LocaleList, or the cast throws ClassCastException.
        this.list = (LocaleList) obj;
    }

    @Override // unnamed.LocaleListProvider
    public final String toLanguageTags() {
        String languageTags;
        languageTags = CompatHelper.toLanguageTags(this.list);
        return languageTags;
    }

    @Override // unnamed.LocaleListProvider
    public final Object getLocaleList() {
        return this.list;
    }

    @Override // unnamed.LocaleListProvider
    public final Locale get(int i) {
        Locale locale;
        locale = this.list.get(i);
        return locale;
    }

    public final boolean equals(Object obj) {
        // An argument that is not a LocaleListProvider throws ClassCastException. A null argument
        // throws NullPointerException when getLocaleList is called.
        return CompatHelper.localeListEquals(((LocaleListProvider) obj).getLocaleList(), this.list);
    }

    public final int hashCode() {
        return this.list.hashCode();
    }

    public final boolean isEmpty() {
        boolean isEmpty;
        isEmpty = this.list.isEmpty();
        return isEmpty;
    }

    public final int size() {
        int size;
        size = this.list.size();
        return size;
    }

    public final String toString() {
        return this.list.toString();
    }
}
