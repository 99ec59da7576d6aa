package unnamed;

/**
 * A store purchase kept in the purchases table until the server has it and billing has
 * acknowledged it. status 0: still to be sent to the server; 1: sent, waiting for the
 * acknowledgement.
 */
public final class Purchase2 {
    public String token;
    public String orderId;
    public String packageName;
    public String productId;
    public long purchaseTime;
    public int purchaseState;
    public boolean autoRenewing;
    public boolean acknowledged;
    public int status;
}
