/*
 * Contract for a type that reads a value of its element class from a file and writes a value out.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileSerializer {
    Class getElementClass();

    Object read(File file) throws FileNotFoundException;

    void write(Object value) throws IOException;
}
