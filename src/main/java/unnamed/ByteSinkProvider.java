/*
 * A LifecycleHolder that also hands out a BufferSink through getBuffer.
 */
package unnamed;

public interface ByteSinkProvider extends LifecycleHolder {
    BufferSink getBuffer();
}
