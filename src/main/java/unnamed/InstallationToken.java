/*
 * Holds an auth token with its expiration and creation timestamps, immutable after construction,
 * with equality and hashing over all three fields.
 */
package unnamed;

public final class InstallationToken {

    /**
     * The installation auth token.
     */
    public final String token;

    /**
     * The token expiration timestamp.
     */
    public final long tokenExpirationTimestamp;

    /**
     * The token creation timestamp.
     */
    public final long tokenCreationTimestamp;

    public InstallationToken(String token, long tokenExpirationTimestamp, long tokenCreationTimestamp) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.tokenCreationTimestamp = tokenCreationTimestamp;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof InstallationToken) {
            InstallationToken other = (InstallationToken) o;
            // The token must be non-null here, since a null token throws NullPointerException when
            // compared.
            if (token.equals(other.token) && tokenExpirationTimestamp == other.tokenExpirationTimestamp
                    && tokenCreationTimestamp == other.tokenCreationTimestamp) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the fields with the multiplier 1000003, folding each long into an int by XORing
        // its high and low 32 bits. For example, 0x100000002 folds to 3. Equal tokens therefore
        // always hash equally, as equals requires.
        int h = (token.hashCode() ^ 1000003) * 1000003;
        long expiration = this.tokenExpirationTimestamp;
        long creation = this.tokenCreationTimestamp;
        return (int) (creation ^ creation >>> 32) ^ (h ^ (int) (expiration ^ expiration >>> 32)) * 1000003;
    }

    @Override
    public final String toString() {
        // The text starts with the prefix InstallationTokenResult, not the class name.
        return new StringBuilder("InstallationTokenResult{token=").append(token).append(", tokenExpirationTimestamp=")
                .append(tokenExpirationTimestamp).append(", tokenCreationTimestamp=")
                .append(tokenCreationTimestamp).append("}").toString();
    }
}
