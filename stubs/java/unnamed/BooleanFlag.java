package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the measurement library's boolean flag (play-services-measurement holds it only
 * under an obfuscated name): its process-wide flag version counter, which the library's config
 * observers bump.
 */
public class BooleanFlag {
    public static final AtomicInteger counter = new AtomicInteger();
}
