/*
 * Static helpers over zzlf maps that arrive as untyped Objects and are cast on entry. mergeInto
 * copies the entries of the second map into the first, first swapping the first for the result of
 * a() when c() is false and calling d(), and returns whichever map received the entries.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzlf;

import java.util.Iterator;
import java.util.Map;

public final class MapFieldHelper {

    public static final void checkEmpty(Object obj, Object unk)
    {
        zzlf unknownFields = (zzlf)obj;
        // A non-null second argument goes to SwitchingHelper.throwClassCast instead of the map
        // check.
        if(unk == null)
        {
            if(!unknownFields.isEmpty())
            {
                Iterator iterator = unknownFields.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    entry.getKey();
                    entry.getValue();
                    throw null;
                }
            }
            return;
        }
        else {
            SwitchingHelper.throwClassCast();
            return;
        }
    }

    public static final zzlf mergeInto(Object unk, Object otherunk) {
        zzlf unknownFields = (zzlf) unk;
        zzlf unknownFieldsLite = (zzlf) otherunk;
        // When the second map is empty, the first is returned unchanged and c, a and d are never
        // called.
        if (!unknownFieldsLite.isEmpty()) {
            if (!unknownFields.c()) {
                unknownFields = unknownFields.a();
            }
            zzlf mutableUnknownFieldSet = unknownFields;
            mutableUnknownFieldSet.d();
            if (!unknownFieldsLite.isEmpty()) {
                unknownFields.putAll(unknownFieldsLite);
            }
        }
        return unknownFields;
    }
}
