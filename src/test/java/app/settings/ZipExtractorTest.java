/*
 * Builds zip archives in memory, runs ZipExtractor on them into a temporary folder, and records
 * every listener callback as a string, in order, so tests compare the whole sequence. After start,
 * the test waits by idling the main looper, so callbacks that arrive through it are delivered.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    /**
     * Names ending in a slash become folder entries with no data. Every other entry holds its own
     * name as UTF-8 bytes, so a file's content shows which entry wrote it.
     */
    private static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) out.write(entry.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private void extract(byte[] zip, File destination) throws InterruptedException {
        ZipExtractor extractor = new ZipExtractor(new ByteArrayInputStream(zip), destination.getPath());
        extractor.setListener(new ZipExtractor.ExtractListener() {
            @Override
            public void onDone(int size) {
                events.add("done");
            }

            @Override
            public void onProgress(int p, int total) {
                events.add(p + "/" + total);
            }

            @Override
            public void onError(String msg) {
                events.add("error: " + msg);
            }
        });
        extractor.start();
        // Polls up to 500 times at 10 ms each, about five seconds, and stops at the first done or
        // error event.
        for (int i = 0; i < 500 && !events.contains("done") && events.stream().noneMatch(e -> e.startsWith("error")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void writesFilesAndFoldersCountingEachEntry() throws Exception {
        File destination = folder.newFolder("pack");
        extract(zip("sounds/", "sounds/a.wav", "b.wav"), destination);
        // Progress counts every entry one at a time, the folder included, with 0 as the total;
        // done follows the third.
        assertEquals(List.of("1/0", "2/0", "3/0", "done"), events);
        assertTrue(new File(destination, "sounds").isDirectory());
        assertEquals("sounds/a.wav", new String(Files.readAllBytes(new File(destination, "sounds/a.wav").toPath()), "UTF-8"));
        assertTrue(new File(destination, "b.wav").isFile());
    }

    @Test
    public void entryEscapingTheFolderEndsInError() throws Exception {
        File destination = folder.newFolder("pack");
        extract(zip("a.wav", "../escaped.wav"), destination);
        // The first entry is handled before ../escaped.wav is rejected, and no done event follows
        // the error.
        assertEquals(List.of("1/0", "error: Security Error while unzipping files!"), events);
        assertFalse(new File(folder.getRoot(), "escaped.wav").exists());

        // A sibling folder whose name begins with the destination's name is outside it too.
        events.clear();
        // Trace: from the pack folder this resolves to pack-sibling/escaped.wav, whose path begins
        // with the text of the pack path. A bare text-prefix comparison would let it through, yet
        // the test expects an error.
        extract(zip("../pack-sibling/escaped.wav"), destination);
        assertEquals(List.of("error: Security Error while unzipping files!"), events);
        assertFalse(new File(folder.getRoot(), "pack-sibling/escaped.wav").exists());
    }
}
