package unnamed;

import com.obroto.inoreader.InoReaderApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The element type depends on the caller: JsonItem, TranscodeEntry or PurchaseRecord. Each method
 * casts every element, so a list of mixed types throws ClassCastException.
 */
public final class PurchaseList implements ResultCallback5 {
    public final ArrayList purchases;

    /**
     * A null array gives an empty list. Entries that are not JSON objects are skipped.
     */
    public PurchaseList(final JSONArray json) {
        final ArrayList purchases = new ArrayList();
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

    public PurchaseList(final FeedWorkerThread feedWorkerThread, final ArrayList list) {
        // Keeps the caller's list rather than a copy, so the caller's later changes show up here.
        this.purchases = list;
    }

    public PurchaseList(int variant) {
        purchases = new ArrayList();
    }

    /**
     * An assignable target returns the identity transcoder. Otherwise the first matching entry in
     * list order wins, and no match throws.
     */
    public synchronized Transcoder findTranscoder(final Class clazz, final Class clazz2) {
        if (clazz2.isAssignableFrom(clazz)) {
            return NetworkClient.identityTranscoder;
        }

        // Tìm transcoder phù hợp
        for (final Object obj : this.purchases) {
            final TranscodeEntry transcodeEntry = (TranscodeEntry) obj;
            final boolean b = transcodeEntry.fromClass.isAssignableFrom(clazz) && clazz2.isAssignableFrom(transcodeEntry.toClass);
            if (b) {
                return transcodeEntry.transcoder;
            }
        }
        throw new IllegalArgumentException("No transcoder registered to transcode from " + clazz + " to " + clazz2);
    }

    public synchronized ArrayList listTranscodeTypes(final Class<?> superType, final Class<?> subType) {
        final ArrayList<Class<?>> resultList = new ArrayList<>();

        // In the identity case only the target type is returned, even if entries would also match.
        if (subType.isAssignableFrom(superType)) {
            resultList.add(subType);
            return resultList;
        }
        // Duyệt qua danh sách các purchases để tìm các kiểu con tương ứng

        for (final Object obj : this.purchases) {
            final TranscodeEntry transcodeEntry = (TranscodeEntry) obj;
            final boolean validSuperClass = transcodeEntry.fromClass.isAssignableFrom(superType) && subType.isAssignableFrom(transcodeEntry.toClass);
            // Duplicate target types are dropped, and the first-seen order is kept.
            if (validSuperClass && !resultList.contains(transcodeEntry.toClass)) {
                resultList.add(transcodeEntry.toClass);
            }
        }

        return resultList;
    }


    @Override
    public void onResult(ResponseStatus response) {

        // Only response code 0 goes on. Only records with purchaseState 1 are passed to
        // handlePurchaseResult.
        if (response.responseCode == 0) {
            Logger3.log("===---===", "onBillingSetupFinished");
            for (Object obj : purchases) {
                PurchaseRecord purchaseRecord = (PurchaseRecord) obj;
                if (purchaseRecord.purchaseState == 1) {
                    Logger3.log("FEEDAPP", "SEND PURCHASE ACK: " + purchaseRecord.details);
                    InoReaderApp.handlePurchaseResult(purchaseRecord);
                }
            }
        }

    }

    @Override
    public void onCancel() {
        Logger3.log("===---===", "onBillingServiceDisconnected");
    }

}
