/*
 * Interface for any object that can supply its current ViewState.
 */
package unnamed;

public interface ViewStateProvider {
    public ViewState getViewState();
}
