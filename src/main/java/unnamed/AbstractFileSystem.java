/*
 * Declares the file operations a backend must supply for FilePath values and derives exists from
 * metadataOrNull. When the class loads, it picks the shared backend once: it probes for
 * java.nio.file.Files and falls back to the plain FileSystemBackend when that class is absent. It
 * then registers the java.io.tmpdir directory.
 */
package unnamed;

import java.util.Objects;

public abstract class AbstractFileSystem {
  public static final FileSystemBackend localSystemImpl;

  public abstract void createDirectory(FilePath path);

  public abstract void atomicMove(FilePath source, FilePath target);

  public abstract PathMetadata metadataOrNull(FilePath path);

  public abstract FileAccessHandle openReadOnly(FilePath file);

  public abstract FileAccessHandle openReadWrite(FilePath file);

  public abstract ByteStream source(FilePath file);

  public abstract void delete(FilePath path);

  static {
    FileSystemBackend fileSystemBackend;
    // Use the NIO-based implementation when java.nio.file is available
    try {
      Class.forName("java.nio.file.Files");
      fileSystemBackend = new JvmFileSystem();
    } catch (ClassNotFoundException unused) {
      fileSystemBackend = new FileSystemBackend();
    }
    localSystemImpl = fileSystemBackend;
    String separator = FilePath.SEPARATOR;
    String property = System.getProperty("java.io.tmpdir");
    // System.getProperty returns null when the property is unset, and that null is passed on as
    // is.
    CoordinateHelper.registerTempDir(property, false);
    new okio.internal.a(Objects.requireNonNull(okio.internal.a.class.getClassLoader()));
  }

  /**
   * A path exists exactly when metadataOrNull returns non-null, so subclasses report a missing
   * path by returning null there.
   */
  public final boolean exists(FilePath path) {
    return metadataOrNull(path) != null;
  }
}
