/*
 * Runs one purchase-intent request against the client's bound billing service as a Callable,
 * returning the service's answer or a bundle built from a billing outcome and a call type. The
 * service reference is read under the client's lock, and the remote call is made after the lock is
 * released. A dead remote process is reported as serviceDisconnected, and any other failure as
 * serviceError. In both failure cases the exception text, when there is any, is added under
 * ADDITIONAL_LOG_DETAILS.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.internal.play_billing.zzjd;

import java.util.concurrent.Callable;

public final class BillingServiceCall implements Callable {

    public final Bundle extras;
    public final int apiVersion;
    public final String skuType;
    public final String sku;
    public final BillingServiceClient client;

    public BillingServiceCall(BillingServiceClient client, int apiVersion, String skuType, String sku, CacheEditor callback, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.skuType = skuType;
        this.sku = sku;
        this.extras = extras;
    }

    @Override
    public Object call() {
        BillingServiceClient client = this.client;
        int apiVersion = this.apiVersion;
        String skuType = this.skuType;
        String sku = this.sku;
        Bundle extras = this.extras;
        BillingService service;
        try {
            // Reading under client.lock gives a consistent view of a concurrent connect or
            // disconnect; the remote call itself is made outside the lock.
            synchronized (client.lock) {
                service = client.service;
            }
            // A null service means no connection, so the result is built from serviceDisconnected
            // and SERVICE_RESET_TO_NULL without calling anything.
            if (service == null) {
                return com.google.android.gms.internal.play_billing.a.c(BillingOutcomes.serviceDisconnected, zzjd.SERVICE_RESET_TO_NULL);
            } else {
                String packageName = client.context.getPackageName();
                // The caller is identified by the client context's package name; a service that is
                // not a BillingServiceProxy fails the cast and ends in the generic catch below.
                return ((BillingServiceProxy) service).requestPurchaseIntent(apiVersion, packageName, skuType, sku, extras);
            }
        } catch (DeadObjectException deadObjectException) {
            // This is caught ahead of Exception so that a dead remote is reported as a
            // disconnection rather than as a service error.
            BillingOutcome relaunchResult = BillingOutcomes.serviceDisconnected;
            zzjd callType = zzjd.LAUNCH_BILLING_FLOW_EXCEPTION;
            String stackTrace = ExceptionDetails.describe(deadObjectException);
            BaseBundle bundle = com.google.android.gms.internal.play_billing.a.c(relaunchResult, callType);
            // describe may return null, and in that case the bundle carries no details key.
            if (stackTrace != null) {
                bundle.putString("ADDITIONAL_LOG_DETAILS", stackTrace);
            }
            return bundle;
        } catch (Exception exception) {
            // Any other failure, including a failed proxy cast, maps to serviceError.
            BillingOutcome relaunchResult = BillingOutcomes.serviceError;
            zzjd callType = zzjd.LAUNCH_BILLING_FLOW_EXCEPTION;
            String stackTrace = ExceptionDetails.describe(exception);
            BaseBundle bundle = com.google.android.gms.internal.play_billing.a.c(relaunchResult, callType);
            if (stackTrace != null) {
                bundle.putString("ADDITIONAL_LOG_DETAILS", stackTrace);
            }
            return bundle;
        }
    }
}
