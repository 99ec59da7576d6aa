/*
 * Maps a Class to a MessageInfo, with a check for support.
 */
package unnamed;

public interface ComponentProvider {
    MessageInfo getProvider(Class cls);

    boolean supports(Class cls);
}
