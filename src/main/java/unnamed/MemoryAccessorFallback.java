/*
 * Works on list fields reached by raw offset through MemoryAccess: putObject freezes the list at
 * offset j, and putField merges the list from target into the same field of fieldOffset.
 */
package unnamed;

import java.util.List;

public final class MemoryAccessorFallback extends UnsafeAccessor {
    @Override
    public final void putObject(long j, Object value) {
        ((FreezableListBase) MemoryAccess.getObject(j, value)).isMutable = false;
    }

    @Override
    public final void putField(com.google.android.gms.internal.measurement.g0 fieldOffset, Object target, long newValue) {
        // newValue is used as the offset here; fieldOffset is the object written to and target is
        // the object read from.
        CopyableList currentField = (CopyableList) MemoryAccess.getObject(newValue, fieldOffset);
        List newContainer = (CopyableList) MemoryAccess.getObject(newValue, target);

        int currentCount = currentField.size();
        int newCount = newContainer.size();

        // E.g. sizes 2 and 3: if the current list is frozen, it is copied with capacity 5, then
        // given all 3 items. If the current list is empty, the other list itself is stored, not
        // copied.
        if (currentCount > 0 && newCount > 0) {
            if (!((FreezableListBase) currentField).isMutable) {
                currentField = currentField.copyWithCapacity(currentCount + newCount);
            }
            currentField.addAll(newContainer);
        }

        if (currentCount > 0) {
            newContainer = currentField;
        }

        MemoryAccess.putObject(newValue, fieldOffset, newContainer);
    }
}
