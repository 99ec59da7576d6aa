/*
 * Turns the content read from a StreamReader into a result object and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ResponseParser {
    Object parse(StreamReader stream) throws IOException;
}
