/*
 * Carries a response code, a retry count and a debug message. toString formats the code through a
 * library call, and createDefault builds a ResponseData with zero retries and an empty message.
 */
package unnamed;

public final class ResponseStatus {
    public int responseCode;
    public int retries;
    public String debugMessage;
    
    public static ResponseData createDefault() {
        final ResponseData billingResult = new ResponseData();
        billingResult.retries = 0;
        billingResult.debugMessage = "";
        return billingResult;
    }
    
    @Override
    public final String toString() {
        return "Response Code: " + com.google.android.gms.internal.play_billing.a.g(responseCode) + ", Debug Message: " + this.debugMessage;
    }
}
