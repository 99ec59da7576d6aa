/*
 * Interface extending AuthBase that adds one int getter.
 */
package unnamed;

public interface NumberHolder extends AuthBase {
    int getNumber();
}
