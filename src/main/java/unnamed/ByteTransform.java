package unnamed;

/**
 * Interface for transform given byte arrays
 */
public interface ByteTransform {
    /**
     * Dimensions are passed separately because the array carries none.
     */
    byte[] transform(byte[] bytes, int width, int height);
}
