/*
 * Function adapter that holds a filter and a fixed first argument. Each apply casts its input to d
 * and returns what the filter delegate's matches call gives for that pair.
 */
package unnamed;

import java.util.function.Function;

public final class ElementMapper implements Function {
    public final MatchFilter transformer;
    public final org.jsoup.nodes.a element;

    public ElementMapper(MatchFilter transformer, org.jsoup.nodes.a element) {
        this.transformer = transformer;
        this.element = element;
    }

    @Override
    public final Object apply(Object obj) {
        return transformer.delegate.matches(element, (org.jsoup.nodes.d) obj);
    }
}
