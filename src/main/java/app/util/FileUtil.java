package app.util;

import java.io.File;
import java.io.IOException;

import com.lb.library.AppHolder;

/**
 * Static file and path helpers; paths are split on "/" only.
 */
public abstract class FileUtil {

    /**
     * The app's private files folder, ending with a separator.
     */
    public static String getRootPath() {
        return AppHolder.getInstance().getContext().getFilesDir().getAbsolutePath() + "/";
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Creates the file and its missing folders; with replace an existing file is deleted first.
     * False when the file could not be made.
     */
    public static boolean createFile(String path, boolean replace) {
        File file = new File(path);
        // Without replace, anything already at the path counts as created, a folder included.
        if (file.exists()) {
            if (!replace) {
                return true;
            }
            file.delete();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // False also when the parent folder could not be made, since createNewFile then throws
            // and that is caught here.
            return file.createNewFile();
        } catch (IOException e) {
            AppLogger.logError("FileUtil", e);
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        // listFiles is null for a plain file or an unreadable folder, so both fall through to the
        // single delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // A folder only deletes once empty, so one child that would not go makes this false.
        return file.delete();
    }

    /**
     * Collapses repeated separators, e.g. "/a//b" gives "/a/b"; null stays null.
     */
    public static String normalizePath(String path) {
        return path == null ? null : path.replaceAll("/+", "/");
    }

    /**
     * The last path segment, with or without its extension; e.g. "/a/b.jpg" gives "b.jpg" or "b".
     */
    public static String getFileName(String path, boolean withExtension) {
        // With no "/" lastIndexOf gives -1, so the whole path is the name. The path must not be
        // null.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot <= 0 keeps a name with no extension, or with only a leading dot such as ".nomedia",
        // whole.
        return withExtension || dot <= 0 ? name : name.substring(0, dot);
    }
}
