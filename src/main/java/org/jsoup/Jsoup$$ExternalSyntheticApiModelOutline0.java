/*
 * Static wrappers that each forward one call to a JDK method and return its result unchanged,
 * covering Duration, NIO file and attribute access, Optional, CompletableFuture and
 * CompletionStage, and streams and collectors. The methods share no state and need no call order.
 * Several of them only cast an Object to a JDK type, so a null passes through and an object of the
 * wrong type throws ClassCastException. completableFutureGet is the only one that adds behaviour:
 * it catches whatever get() throws and rethrows it without declaring it. In the shown code,
 * Jsoup's Path-based parse overloads combine toAbsolutePath and pathToString to build a base URI.
 */
package org.jsoup;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.UserPrincipal;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.PrimitiveIterator;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

/**
 * Static wrappers around JDK API calls.
 */
public final class Jsoup$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns only the nanosecond part within the current second, from 0 to 999,999,999, not the
     * total. For example, Duration.ofMillis(1500) gives 500,000,000.
     */
    public static int durationGetNano(Duration duration) {
        return duration.getNano();
    }

    /**
     * The sign of the result shows whether duration is shorter than, equal to or longer than
     * other. A null other throws NullPointerException.
     */
    public static int durationCompareTo(Duration duration, Duration other) {
        return duration.compareTo(other);
    }

    public static long attributesSize(BasicFileAttributes attributes) {
        return attributes.size();
    }

    /**
     * Sub-millisecond precision is truncated, and a value out of range saturates at Long.MIN_VALUE
     * or Long.MAX_VALUE instead of overflowing.
     */
    public static long fileTimeToMillis(FileTime time) {
        return time.toMillis();
    }

    /**
     * Read this together with durationGetNano: a negative duration has negative seconds and
     * positive nanos. For example, -0.5 s is seconds -1 plus 500,000,000 nanos.
     */
    public static long durationGetSeconds(Duration duration) {
        return duration.getSeconds();
    }

    public static IOException uncheckedIOExceptionGetCause(UncheckedIOException e) {
        return e.getCause();
    }

    /**
     * The UncheckedIOException constructor rejects a null cause with NullPointerException.
     */
    public static UncheckedIOException newUncheckedIOException(IOException e) {
        return new UncheckedIOException(e);
    }

    public static Class fileAttributeViewClass() {
        return FileAttributeView.class;
    }

    /**
     * The attribute name has the form "view:name", such as "basic:size". The view defaults to
     * basic when it is omitted.
     */
    public static Object filesGetAttribute(Path path, String attribute, LinkOption[] options) throws IOException {
        return Files.getAttribute(path, attribute, options);
    }

    /**
     * The function runs only when key is absent or mapped to null. If the function returns null,
     * nothing is stored and null is returned. A newly added key goes to the end of the insertion
     * order.
     */
    public static Object linkedHashMapComputeIfAbsent(LinkedHashMap map, Object key, Function function) {
        return map.computeIfAbsent(key, function);
    }

    public static Object mapComputeIfAbsent(Map map, Object key, Function function) {
        return map.computeIfAbsent(key, function);
    }

    /**
     * Throws NoSuchElementException when the Optional is empty, so check optionalIsPresent first
     * or use optionalOrElse.
     */
    public static Object optionalGet(Optional optional) {
        return optional.get();
    }

    public static Object optionalOrElse(Optional optional, Object other) {
        return optional.orElse(other);
    }

    /**
     * Both checked exceptions of get() are caught, ExecutionException and InterruptedException.
     * They escape unwrapped as thrown: a failed future surfaces as the ExecutionException itself,
     * not as its cause.
     */
    public static Object completableFutureGet(CompletableFuture future) {
        try {
            return future.get();
        } catch (Throwable thrown) {
            // rethrow never returns normally. Its RuntimeException return type only lets this line
            // say throw, so the compiler sees that the method ends here.
            throw rethrow(thrown);
        }
    }

    public static Object classValueGet(ClassValueCtorCache$cache$1 classValue, Class type) {
        return classValue.get(type);
    }

    public static String noSuchFileExceptionGetMessage(NoSuchFileException e) {
        return e.getMessage();
    }

    public static String pathToString(Path path) {
        return path.toString();
    }

    public static Throwable completionExceptionGetCause(CompletionException e) {
        return e.getCause();
    }

    /**
     * With no open options, the channel is opened for reading only.
     */
    public static FileChannel fileChannelOpen(Path path, OpenOption[] options) throws IOException {
        return FileChannel.open(path, options);
    }

    /**
     * A position past the end of the file is allowed: a read there reports end-of-stream, and a
     * write there extends the file. The same channel is returned, so calls can be chained.
     */
    public static SeekableByteChannel channelPosition(SeekableByteChannel channel, long position) throws IOException {
        return channel.position(position);
    }

    public static SeekableByteChannel filesNewByteChannel(Path path, OpenOption[] options) throws IOException {
        return Files.newByteChannel(path, options);
    }

    public static CopyOption toCopyOption(Object o) {
        return (CopyOption) o;
    }

    /**
     * The glob is matched against entry names in this one directory only, not recursively. The
     * returned stream holds an open handle and must be closed.
     */
    public static DirectoryStream filesNewDirectoryStream(Path path, String glob) throws IOException {
        return Files.newDirectoryStream(path, glob);
    }

    public static FileStore filesGetFileStore(Path path) throws IOException {
        return Files.getFileStore(path);
    }

    public static OpenOption toOpenOption(Object o) {
        return (OpenOption) o;
    }

    public static Path fileToPath(File file) {
        return file.toPath();
    }

    public static Path filesCreateTempDirectory(String prefix, FileAttribute[] attributes) throws IOException {
        return Files.createTempDirectory(prefix, attributes);
    }

    /**
     * The URI must be absolute and its scheme must have an installed file-system provider.
     * Otherwise an unchecked exception is thrown.
     */
    public static Path pathsGet(URI uri) {
        return Paths.get(uri);
    }

    public static Path filesReadSymbolicLink(Path path) throws IOException {
        return Files.readSymbolicLink(path);
    }

    /**
     * A null suffix makes the file name end in ".tmp".
     */
    public static Path filesCreateTempFile(Path dir, String prefix, String suffix, FileAttribute[] attributes) throws IOException {
        return Files.createTempFile(dir, prefix, suffix, attributes);
    }

    public static Path filesCreateTempDirectoryIn(Path dir, String prefix, FileAttribute[] attributes) throws IOException {
        return Files.createTempDirectory(dir, prefix, attributes);
    }

    /**
     * The new link comes first and the existing file second, the reverse of the source and target
     * order in filesMove.
     */
    public static Path filesCreateLink(Path link, Path existing) throws IOException {
        return Files.createLink(link, existing);
    }

    /**
     * Passing atomicMove() as an option makes the move fail with AtomicMoveNotSupportedException
     * where the file system cannot perform it atomically.
     */
    public static Path filesMove(Path source, Path target, CopyOption[] options) throws IOException {
        return Files.move(source, target, options);
    }

    public static Path filesCreateSymbolicLink(Path link, Path target, FileAttribute[] attributes) throws IOException {
        return Files.createSymbolicLink(link, target, attributes);
    }

    public static Path filesSetLastModifiedTime(Path path, FileTime time) throws IOException {
        return Files.setLastModifiedTime(path, time);
    }

    public static Path filesSetOwner(Path path, UserPrincipal principal) throws IOException {
        return Files.setOwner(path, principal);
    }

    /**
     * Throws UnsupportedOperationException on file systems without POSIX permissions, as does
     * filesGetPosixFilePermissions.
     */
    public static Path filesSetPosixFilePermissions(Path path, Set permissions) throws IOException {
        return Files.setPosixFilePermissions(path, permissions);
    }

    /**
     * Fails if the path already exists or if its parent directory is missing. No parent
     * directories are created.
     */
    public static Path filesCreateDirectory(Path path, FileAttribute[] attributes) throws IOException {
        return Files.createDirectory(path, attributes);
    }

    public static StandardCopyOption atomicMove() {
        return StandardCopyOption.ATOMIC_MOVE;
    }

    public static StandardOpenOption openOptionRead() {
        return StandardOpenOption.READ;
    }

    public static FileAttributeView toFileAttributeView(Object o) {
        return (FileAttributeView) o;
    }

    /**
     * Returns null, not an exception, when the file system does not support the requested view
     * type.
     */
    public static FileAttributeView filesGetFileAttributeView(Path path, Class type, LinkOption[] options) {
        return Files.getFileAttributeView(path, type, options);
    }

    public static FileTime filesGetLastModifiedTime(Path path, LinkOption[] options) throws IOException {
        return Files.getLastModifiedTime(path, options);
    }

    public static FileTime attributesCreationTime(BasicFileAttributes attributes) {
        return attributes.creationTime();
    }

    public static UserPrincipal filesGetOwner(Path path, LinkOption[] options) throws IOException {
        return Files.getOwner(path, options);
    }

    public static Duration durationZero() {
        return Duration.ZERO;
    }

    /**
     * nanoAdjustment may fall outside 0..999,999,999 and is folded into the seconds. For example,
     * (3, -1) gives 2.999999999 s.
     */
    public static Duration durationOfSeconds(long seconds, long nanoAdjustment) {
        return Duration.ofSeconds(seconds, nanoAdjustment);
    }

    /**
     * For MILLIS this is exactly one millisecond. For units of a day or larger the duration is an
     * estimate, such as 24 hours for DAYS.
     */
    public static Duration chronoUnitGetDuration(ChronoUnit unit) {
        return unit.getDuration();
    }

    public static ChronoUnit chronoUnitMillis() {
        return ChronoUnit.MILLIS;
    }

    public static Comparator comparatorComparingInt(ToIntFunction function) {
        return Comparator.comparingInt(function);
    }

    /**
     * Obtaining an iterator is a terminal operation, so the stream cannot be used again
     * afterwards.
     */
    public static Iterator streamIterator(Stream stream) {
        return stream.iterator();
    }

    /**
     * Accepts a list such as "basic:size,lastModifiedTime" or "posix:*". The result maps each
     * attribute name to its value.
     */
    public static Map filesReadAttributes(Path path, String attributes, LinkOption[] options) throws IOException {
        return Files.readAttributes(path, attributes, options);
    }

    /**
     * Throws NullPointerException if the first element is null, because an Optional cannot hold
     * null.
     */
    public static Optional streamFindFirst(Stream stream) {
        return stream.findFirst();
    }

    public static PrimitiveIterator.OfDouble doubleStreamIterator(DoubleStream stream) {
        return stream.iterator();
    }

    public static PrimitiveIterator.OfInt intStreamIterator(IntStream stream) {
        return stream.iterator();
    }

    public static PrimitiveIterator.OfLong longStreamIterator(LongStream stream) {
        return stream.iterator();
    }

    public static Set filesGetPosixFilePermissions(Path path, LinkOption[] options) throws IOException {
        return Files.getPosixFilePermissions(path, options);
    }

    /**
     * The spliterator reports no size estimate, so parallel streams built from it split poorly.
     */
    public static Spliterator spliteratorUnknownSize(Iterator iterator, int characteristics) {
        return Spliterators.spliteratorUnknownSize(iterator, characteristics);
    }

    /**
     * The future stays incomplete until completableFutureComplete,
     * completableFutureCompleteExceptionally or completableFutureCancel is called on it.
     */
    public static CompletableFuture newCompletableFuture() {
        return new CompletableFuture<>();
    }

    /**
     * The function receives (result, null) on success or (null, throwable) on failure. A failure
     * from an upstream stage usually arrives wrapped in CompletionException, which
     * isCompletionException and completionExceptionGetCause can test for and unwrap.
     */
    public static CompletableFuture completableFutureHandle(CompletableFuture future, BiFunction function) {
        return future.handle(function);
    }

    public static CompletableFuture toCompletableFuture(CompletionStage stage) {
        return stage.toCompletableFuture();
    }

    public static CompletionException toCompletionException(Object o) {
        return (CompletionException) o;
    }

    public static CompletionStage completionStageHandle(CompletionStage stage, BiFunction function) {
        return stage.handle(function);
    }

    public static BiFunction toBiFunction(Object o) {
        return (BiFunction) o;
    }

    /**
     * toList guarantees neither the list type nor its mutability. collectorsToCollection lets the
     * supplier choose the container.
     */
    public static Collector collectorsToList() {
        return Collectors.toList();
    }

    public static Collector collectorsToCollection(Supplier supplier) {
        return Collectors.toCollection(supplier);
    }

    public static Collector collectorsCollectingAndThen(Collector collector, Function function) {
        return Collectors.collectingAndThen(collector, function);
    }

    public static Stream setStream(Set set) {
        return set.stream();
    }

    public static Stream streamSupportStream(Spliterator spliterator, boolean parallel) {
        return StreamSupport.stream(spliterator, parallel);
    }

    /**
     * The supplier is called only when the terminal operation starts. The characteristics must
     * match the spliterator it supplies.
     */
    public static Stream streamSupportStreamFromSupplier(Supplier supplier, int characteristics, boolean parallel) {
        return StreamSupport.stream(supplier, characteristics, parallel);
    }

    public static void noOp() {}

    /**
     * Throws NoSuchFileException when the path is missing and DirectoryNotEmptyException for a
     * non-empty directory.
     */
    public static void filesDelete(Path path) throws IOException {
        Files.delete(path);
    }

    /**
     * A null comparator sorts by natural ordering. The sort is stable.
     */
    public static void arrayListSort(ArrayList list, Comparator comparator) {
        list.sort(comparator);
    }

    public static void biConsumerAccept(BiConsumer consumer, Object first, Object second) {
        consumer.accept(first, second);
    }

    /**
     * Runs any onClose handlers. This matters for streams backed by open files or directories.
     */
    public static void streamClose(Stream stream) {
        stream.close();
    }

    public static void streamForEach(Stream stream, Consumer consumer) {
        stream.forEach(consumer);
    }

    public static boolean isCompletionException(Object o) {
        return o instanceof CompletionException;
    }

    public static boolean filesIsHidden(Path path) throws IOException {
        return Files.isHidden(path);
    }

    /**
     * This is not the inverse of a plain existence test: when existence cannot be determined, this
     * returns false too.
     */
    public static boolean filesNotExists(Path path, LinkOption[] options) {
        return Files.notExists(path, options);
    }

    /**
     * True only if the attributes were read without following links. Otherwise the target's
     * attributes are reported.
     */
    public static boolean attributesIsSymbolicLink(BasicFileAttributes attributes) {
        return attributes.isSymbolicLink();
    }

    public static boolean optionalIsPresent(Optional optional) {
        return optional.isPresent();
    }

    public static boolean completableFutureIsDone(CompletableFuture future) {
        return future.isDone();
    }

    /**
     * Returns true only if this call moved the future to completed. A later call returns false and
     * leaves the first value in place.
     */
    public static boolean completableFutureComplete(CompletableFuture future, Object value) {
        return future.complete(value);
    }

    public static boolean completableFutureCompleteExceptionally(CompletableFuture future, Throwable e) {
        return future.completeExceptionally(e);
    }

    /**
     * For CompletableFuture, mayInterruptIfRunning has no effect. The future completes
     * exceptionally with CancellationException.
     */
    public static boolean completableFutureCancel(CompletableFuture future, boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public static double[] doubleStreamToArray(DoubleStream stream) {
        return stream.toArray();
    }

    public static int[] intStreamToArray(IntStream stream) {
        return stream.toArray();
    }

    public static long[] longStreamToArray(LongStream stream) {
        return stream.toArray();
    }

    /**
     * Nanoseconds below a millisecond are truncated. Throws ArithmeticException if the result
     * overflows a long.
     */
    public static long durationToMillis(Duration duration) {
        return duration.toMillis();
    }

    /**
     * A relative path is resolved against the current working directory.
     */
    public static Path toAbsolutePath(Path path) {
        return path.toAbsolutePath();
    }

    /**
     * The existence check and the creation happen as one atomic step. The call fails with
     * FileAlreadyExistsException if the file exists.
     */
    public static Path filesCreateFile(Path path, FileAttribute[] attributes) throws IOException {
        return Files.createFile(path, attributes);
    }

    public static StandardOpenOption openOptionWrite() {
        return StandardOpenOption.WRITE;
    }

    public static FileTime attributesLastModifiedTime(BasicFileAttributes attributes) {
        return attributes.lastModifiedTime();
    }

    /**
     * The check reflects the moment of the call, and the answer may be out of date by the time the
     * file is opened.
     */
    public static boolean filesIsWritable(Path path) {
        return Files.isWritable(path);
    }

    public static boolean attributesIsRegularFile(BasicFileAttributes attributes) {
        return attributes.isRegularFile();
    }

    /**
     * Makes the open fail if the file already exists. CREATE instead opens an existing file or
     * creates a missing one.
     */
    public static StandardOpenOption openOptionCreateNew() {
        return StandardOpenOption.CREATE_NEW;
    }

    public static FileTime attributesLastAccessTime(BasicFileAttributes attributes) {
        return attributes.lastAccessTime();
    }

    public static boolean filesIsReadable(Path path) {
        return Files.isReadable(path);
    }

    /**
     * Ignored when CREATE_NEW is also given, and by Files.newByteChannel when the file is opened
     * only for reading.
     */
    public static StandardOpenOption openOptionCreate() {
        return StandardOpenOption.CREATE;
    }

    public static boolean filesIsExecutable(Path path) {
        return Files.isExecutable(path);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure, the cast is unchecked and cannot fail at run time. Callers infer T
        // as RuntimeException, so a checked exception passes through without being declared.
        throw (T) thrown;
    }
}
