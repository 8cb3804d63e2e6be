package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs a download on the calling thread. The body goes to a temp file that is renamed to the target
 * only when complete, so a half-written file never counts as cached.
 */
public final class RequestExecutor {

    /**
     * Returns Boolean.TRUE when the file was saved.
     */
    public static Object execute(DownloadRequest request) {
        File target = new File(request.getPath());
        // The temp file sits beside the target in the same directory, so the final step is a
        // rename within one directory.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // Connect and read each time out after 15 seconds; a stalled transfer throws and ends
            // in the catch below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status but 200 counts as failure, and nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return Boolean.FALSE;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // The rename result is boxed into the returned Boolean.
            return temp.renameTo(target);
        } catch (Exception e) {
            // Any failure, a timeout included, removes the partial temp file.
            temp.delete();
            return Boolean.FALSE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
