/*
 * Marker annotation without members; having no retention, it is invisible to runtime reflection.
 */
package unnamed;

public @interface FeatureFlag {
}
