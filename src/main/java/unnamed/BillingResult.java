/*
 * Holds a billing call's response code and debug message: newBuilder returns a ResponseBuilder
 * preset to code 0 with an empty message, and toString prints both.
 */
package unnamed;

public final class BillingResult {
    public static ResponseBuilder newBuilder() {
        ResponseBuilder responseBuilder = new ResponseBuilder();
        responseBuilder.responseCode = 0;
        responseBuilder.debugMessage = "";
        return responseBuilder;
    }

    public String debugMessage;

    public int responseCode;
    public int status;

    @Override
    public final String toString() {
        return "Response Code: " + com.google.android.gms.internal.play_billing.a.g(this.responseCode) + ", Debug Message: " + this.debugMessage;
    }
}
