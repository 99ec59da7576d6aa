/*
 * Finds transcoders between classes by scanning the shared purchases list, and fills that list
 * from a JSON array. Both lookups first treat a source that is already assignable to the target as
 * needing no conversion, and only then check each entry's from and to classes in list order. The
 * constructor sets the list that both synchronized lookups read.
 */
package unnamed.librarycases;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.obroto.inoreader.InoReaderApp;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.PurchaseList; kept here out of the build: no app job reaches it
final class PurchaseListCases {

    public synchronized Transcoder findTranscoder(final Class clazz, final Class clazz2) {
        // A source that already is the target type gets the shared identity transcoder without
        // reading the list; for example, String to Object returns here.
        if (clazz2.isAssignableFrom(clazz)) {
            return NetworkClient.identityTranscoder;
        }

        // Tìm transcoder phù hợp
        for (final Object obj : this.purchases) {
            final TranscodeEntry transcodeEntry = (TranscodeEntry) obj;
            // An entry matches when it accepts the source or a supertype of it and produces the
            // target or a subtype, and the first match in list order wins.
            final boolean b = transcodeEntry.fromClass.isAssignableFrom(clazz) && clazz2.isAssignableFrom(transcodeEntry.toClass);
            if (b) {
                return transcodeEntry.transcoder;
            }
        }
        // This is reached when no entry matched, including when the list is empty.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + clazz + " to " + clazz2);
    }

    public synchronized ArrayList listTranscodeTypes(final Class<?> superType, final Class<?> subType) {
        final ArrayList<Class<?>> resultList = new ArrayList<>();

        if (subType.isAssignableFrom(superType)) {
            resultList.add(subType);
            return resultList;
        }
        // Duyệt qua danh sách các purchases để tìm các kiểu con tương ứng

        for (final Object obj : this.purchases) {
            final TranscodeEntry transcodeEntry = (TranscodeEntry) obj;
            final boolean validSuperClass = transcodeEntry.fromClass.isAssignableFrom(superType) && subType.isAssignableFrom(transcodeEntry.toClass);
            // The contains check keeps each output class once, even when several entries produce
            // it.
            if (validSuperClass && !resultList.contains(transcodeEntry.toClass)) {
                resultList.add(transcodeEntry.toClass);
            }
        }

        return resultList;
    }
    public PurchaseList(final JSONArray json) {
        final ArrayList purchases = new ArrayList();
        // A null array gives an empty list, and elements that are not JSON objects are skipped
        // because optJSONObject returns null for them.
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                final JSONObject json2 = json.optJSONObject(i);
                if (json2 != null) {
                    purchases.add(new JsonItem(json2));
                }
            }
        }
        this.purchases = purchases;
    }
}
