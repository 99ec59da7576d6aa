package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** File helpers: zips the settings files into the backup archive. */
public final class HtmlSelector {

    private HtmlSelector() {
    }

    /** Writes the given files, each under its own name, into a new zip at zipPath. */
    public static void zipFiles(String zipPath, String[] paths) throws IOException {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : paths) {
                File file = new File(path);
                try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file), buffer.length)) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.closeEntry();
                }
            }
        }
    }
}
