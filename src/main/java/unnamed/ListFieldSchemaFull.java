/*
 * Handles repeated-field lists stored at raw field offsets in a message: it freezes them into
 * unmodifiable lists and merges another message's list into this one. All reads and writes go
 * through FieldAccess. A frozen target is swapped for a growable copy before anything is appended
 * to it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListFieldSchemaFull extends ListFieldSchemaBase {
    /**
     * Runtime class of JDK unmodifiable lists, used to recognise a list that is already frozen.
     */
    public static final Class<?> unmodifiableListClass = Collections.unmodifiableList(Collections.emptyList()).getClass();

    @Override
    public final void makeImmutableListAt(long offset, Object message) {
        List<?> list = (List) FieldAccess.getObject(offset, message);
        // A LazyList becomes its own unmodifiable view and a plain list gets wrapped. A list that
        // is already unmodifiable is left in place, with no field write.
        if (list instanceof LazyList) {
            list = ((LazyList) list).getUnmodifiableView();
        } else if (!unmodifiableListClass.isAssignableFrom(list.getClass())) {
            list = Collections.unmodifiableList(list);
        } else {
            return;
        }
        FieldAccess.putObject(offset, message, list);
    }

    @Override
    public final void mergeListsAt(long offset, Object msg, Object otherMsg) {
        List list2 = (List) FieldAccess.getObject(offset, otherMsg);
        int size = list2.size();
        List list3 = (List) FieldAccess.getObject(offset, msg);
        // An empty target is replaced by a new list sized for the incoming elements: a g list when
        // the old one was a LazyList, otherwise an ArrayList.
        if (list3.isEmpty()) {
            if (list3 instanceof LazyList) {
                list3 = new com.google.android.gms.internal.auth.g(size);
            } else {
                list3 = new ArrayList<>(size);
            }
            FieldAccess.putObject(offset, msg, list3);
        } else {
            if (unmodifiableListClass.isAssignableFrom(list3.getClass())) {
                ArrayList arrayList = new ArrayList(list3.size() + size);
                arrayList.addAll(list3);
                FieldAccess.putObject(offset, msg, arrayList);
                list3 = arrayList;
            } else if (list3 instanceof ProtoList) {
                com.google.android.gms.internal.auth.g gVar = new com.google.android.gms.internal.auth.g(list3.size() + size);
                gVar.addAll(gVar.m.size(), (ProtoList) list3);
                FieldAccess.putObject(offset, msg, gVar);
                list3 = gVar;
            }
        }
        int size2 = list3.size();
        int size3 = list2.size();
        // Elements are appended only when both lists are non-empty; for example, target [a] and
        // other [b, c] give [a, b, c]. When the target is empty, the field ends up holding the
        // other message's list object itself.
        if (size2 > 0 && size3 > 0) {
            list3.addAll(list2);
        }
        FieldAccess.putObject(offset, msg, size2 > 0 ? list3 : list2);
    }
}
