/*
 * Holds a token, its expiry timestamp and a response code as a value object, with equality, hash
 * and text built from all three. The token and code may be null, and every comparison allows for
 * that.
 */
package unnamed;

import com.google.firebase.installations.remote.TokenResult$ResponseCode;

public final class InstallationTokenResult {
    public final long tokenExpirationTimestamp;
    public final TokenResult$ResponseCode responseCode;
    public final String token;

    public InstallationTokenResult(String token, long tokenExpirationTimestamp, TokenResult$ResponseCode responseCode) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.responseCode = responseCode;
    }

    /**
     * The builder's timestamp is preset to 0L before it is returned.
     */
    public static EventBuilder createBuilder() {
        EventBuilder eventBuilder = new EventBuilder(4);
        eventBuilder.timestamp = 0L;
        return eventBuilder;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof InstallationTokenResult) {
            InstallationTokenResult other = (InstallationTokenResult) obj;
            // Tokens are compared null-safely: two null tokens count as equal.
            if ((this.token == null ? other.token == null : this.token.equals(other.token)) && this.tokenExpirationTimestamp == other.tokenExpirationTimestamp) {
                TokenResult$ResponseCode code = this.responseCode;
                TokenResult$ResponseCode otherCode = other.responseCode;
                if (code == null ? otherCode == null : code.equals(otherCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int hashCode() {
        String str = this.token;
        // Each field is XORed in and the running value multiplied by 1000003, with a null field
        // contributing 0.
        int hashCode = ((str == null ? 0 : str.hashCode()) ^ 1000003) * 1000003;
        long timestamp = this.tokenExpirationTimestamp;
        // The long is folded to an int by XORing its high and low halves, e.g. 4294967297 (high 1,
        // low 1) folds to 0.
        int combined = (hashCode ^ ((int) (timestamp ^ (timestamp >>> 32)))) * 1000003;
        TokenResult$ResponseCode code = this.responseCode;
        return combined ^ (code != null ? code.hashCode() : 0);
    }

    public final String toString() {
        return "TokenResult{token=" + this.token + ", tokenExpirationTimestamp=" + this.tokenExpirationTimestamp + ", responseCode=" + this.responseCode + "}";
    }
}
