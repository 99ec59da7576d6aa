/*
 * Declares one save call taking data, a File and an EncodeSource, returning a boolean.
 */
package unnamed;

import java.io.File;

public interface FileSaver
{
    boolean save(Object data, final File file, final EncodeSource encodeSource);
}
