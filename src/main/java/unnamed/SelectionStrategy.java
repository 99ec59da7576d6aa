/*
 * Abstract strategy that tests an ApiCallback with matches and produces an Endpoint array from it
 * with resolve; its int goes to ResultCallback4.
 */
package unnamed;

public abstract class SelectionStrategy extends ResultCallback4
{
    public abstract boolean matches(ApiCallback endpointApi23);

    public abstract Endpoint[] resolve(ApiCallback endpointApi23);

    public SelectionStrategy(int supportedVariant)
    {
        super(supportedVariant);
    }
}
