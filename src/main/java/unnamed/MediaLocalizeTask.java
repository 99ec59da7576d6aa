/*
 * Each task is one worker of a batch: it owns one element and its index, while every task of the
 * batch shares the int[] remaining counter and the CountDownLatch. Images are written to
 * cacheDir/index and posters to cacheDir/v_index, so an image and a poster with the same index do
 * not overwrite each other.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.CountDownLatch;

// Downloads one image (mode 0) or video poster (any other mode) into the
// cache directory, rewriting the element's src (or poster) to a file:// URI
// on success, decrementing a shared pending counter and counting down the
// CountDownLatch either way.
public final class MediaLocalizeTask extends Thread {
    public final int mode;
    public final File cacheDir;
    public final int index;
    public final org.jsoup.nodes.Element element;
    public final int[] remaining;
    public final CountDownLatch latch;

    public MediaLocalizeTask(File file, int index, org.jsoup.nodes.Element element, int[] remaining, CountDownLatch countDownLatch, int mode) {
        this.mode = mode;
        this.cacheDir = file;
        this.index = index;
        this.element = element;
        this.remaining = remaining;
        this.latch = countDownLatch;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(this.cacheDir.getAbsolutePath());
                pathBuilder.append("/");
                pathBuilder.append(Integer.toString(this.index));
                String path = pathBuilder.toString();
                if (ReaderSession.downloadFile(this.element.attr("src"), path)) {
                    this.element.attr("data-original-src", this.element.attr("src"));
                    this.element.attr("src", "file://".concat(path));
                }
                int[] counter = this.remaining;
                // Locking on the shared array keeps concurrent decrements from being lost. The
                // latch is counted down afterwards, so a thread returning from await sees this
                // decrement.
                synchronized (counter) {
                    counter[0] = counter[0] - 1;
                }
                this.latch.countDown();
                return;
            }
            default: {
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(this.cacheDir.getAbsolutePath());
                pathBuilder.append("/v_");
                pathBuilder.append(Integer.toString(this.index));
                String path = pathBuilder.toString();
                // Unlike the image case, the poster's remote URL is not kept before it is
                // replaced.
                if (ReaderSession.downloadFile(this.element.attr("poster"), path)) {
                    this.element.attr("poster", "file://".concat(path));
                }
                int[] counter = this.remaining;
                synchronized (counter) {
                    counter[0] = counter[0] - 1;
                }
                this.latch.countDown();
                return;
            }
        }
    }
}
