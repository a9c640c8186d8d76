/*
 * Unpacks a zip stream into a destination directory on an AsyncTask worker, one entry at a time.
 * It reports through ExtractListener: onProgress after each entry with the running count, then
 * onDone(0) on success or onError with the failure message. setListener must be called before
 * start, since the task calls the listener without a null check. onProgress runs on the worker
 * thread, while onDone and onError arrive through onPostExecute on the main thread.
 */
package app.settings;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    private InputStream input;
    private String destination;
    private ExtractListener listener;

    public ZipExtractor(InputStream input, String destination) {
        this.input = input;
        this.destination = destination;
    }

    public void setListener(ExtractListener listener) {
        this.listener = listener;
    }

    public void start() {
        // The task closes the stream when it finishes.
        new ExtractTask().execute(input, destination);
    }

    private class ExtractTask extends AsyncTask {

        private void ensureDirectory(File dir) {
            if (!dir.exists() && !dir.mkdirs())
                throw new RuntimeException("Can not create dir " + dir);
        }

        /**
         * Directory entries only create the directory. File entries create any missing parent
         * directory, then copy the entry's bytes into the target, overwriting an existing file.
         */
        private void extractEntry(ZipInputStream inputStream, ZipEntry zipEntry,
                String destination) throws IOException {
            if (zipEntry.isDirectory()) {
                ensureDirectory(new File(destination, zipEntry.getName()));
            } else {
                File target = new File(destination, zipEntry.getName());
                if (!target.getParentFile().exists())
                    ensureDirectory(target.getParentFile());

                // Both paths are resolved canonically, so an entry name such as ../x that lands
                // outside destination fails this prefix test; the added separator also rejects a
                // sibling directory whose name merely starts with the destination's name.
                if (!target.getCanonicalPath().startsWith(
                        new File(destination).getCanonicalPath() + File.separator)) {
                    throw new SecurityException(
                            "Security Error while unzipping files!");
                }

                // This wrapper is not closed, since closing it would close the shared
                // ZipInputStream; the read loop ends at -1, which ZipInputStream returns at the
                // end of the current entry.
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(target));

                int readByte;
                byte data[] = new byte[1024];
                try {
                    while ((readByte = bis.read(data, 0, data.length)) >= 0)
                        bos.write(data, 0, readByte);
                } finally {
                    bos.close();
                }
            }

        }

        /**
         * Counts entries for onProgress; the total passed alongside is always 0.
         */
        private int entryCount = 0;

        @Override
        protected String doInBackground(Object... args) {
            InputStream inputStream = (InputStream) args[0];
            String destination = (String) args[1];
            // Closing the ZipInputStream also closes the stream given to the constructor.
            try (ZipInputStream zis = new ZipInputStream(inputStream)) {
                ZipEntry zipEntry = null;
                while ((zipEntry = zis.getNextEntry()) != null) {
                    extractEntry(zis, zipEntry, destination);
                    listener.onProgress(++entryCount, 0);
                }
            } catch (Exception e) {
                // Any exception ends extraction, and its message, or the exception itself when it
                // has none, is delivered to onError.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return null;
        }

        /**
         * A null result from doInBackground means success, so onDone receives 0; any other value
         * is the error text.
         */
        protected void handleResult(String result) {
            if (result == null)
                listener.onDone(0);
            else
                listener.onError(result);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.handleResult((String) result);
        }
    }

    public interface ExtractListener {
        public void onDone(int size);

        public void onProgress(int p, int total);

        public void onError(String msg);
    }
}
