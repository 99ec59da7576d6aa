/*
 * Annotation kept at runtime that carries one Lifecycle$Event, so it can be read reflectively.
 */
package unnamed;

import androidx.lifecycle.Lifecycle$Event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface eu0 {
    Lifecycle$Event value();
}
