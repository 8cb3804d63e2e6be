/*
 * Writes one crash report per call into the crash folder of the app's files directory. Each report
 * is a device line followed by the given stack trace. Returns the file, or null when the folder
 * can't be made or the write fails.
 */
package app.crash;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Saves crash reports as text files under the app's files dir, in "crash/".
 */
public final class CrashReporter {

    public static File saveReport(Context context, String stackTrace) {
        File dir = new File(context.getFilesDir(), "crash");
        // mkdirs is only called when the folder is missing.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The file name is crash_<current millis>.txt. Two reports within the same millisecond get
        // the same name, and the later one overwrites the first.
        File file = new File(dir, "crash_" + System.currentTimeMillis() + ".txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", SDK " + Build.VERSION.SDK_INT + "\n\n");
            writer.write(stackTrace);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
