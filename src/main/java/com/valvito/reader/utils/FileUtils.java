package com.valvito.reader.utils;

import android.content.Context;

import com.valvito.reader.base.Constant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Files of the app: the chapters kept for reading offline and the books kept whole.
 */
public class FileUtils {

    /**
     * The app's own files folder, or a folder under the temporary folder when no application
     * context is set yet.
     */
    public static String getRootPath() {
        Context context = AppInfo.getContext();
        if (context != null) {
            return context.getFilesDir().getAbsolutePath();
        }
        return new File(System.getProperty("java.io.tmpdir"), "reader").getAbsolutePath();
    }

    /**
     * The file that keeps one chapter of a book from one source; chapter is the chapter's
     * position in the table of contents, counted from 0.
     */
    public static File getChapterFile(String bookId, int chapter, String sourceType) {
        // The path is root/CHAPTER_DIR/sourceType/bookId/<chapter>.json. Each name is made a
        // single path segment first, so an id holding "/" cannot add folders.
        File dir = new File(new File(new File(getRootPath(), Constant.CHAPTER_DIR), safeName(sourceType)), safeName(bookId));
        return new File(dir, chapter + ".json");
    }

    /**
     * True when the chapter at this position (from 0) is kept on disk.
     */
    public static boolean isChapterCached(String bookId, int chapter, String sourceType) {
        File file = getChapterFile(bookId, chapter, sourceType);
        // An empty file counts as not cached, so a chapter whose write failed halfway is fetched
        // again.
        return file.isFile() && file.length() > 0;
    }

    /**
     * True when chapter number chapterNumber, counted from 1 as the download service counts, is
     * kept on disk.
     */
    public static boolean isChapterDownloaded(String bookId, int chapterNumber, String sourceType) {
        // Number 1 maps to position 0, i.e. file 0.json.
        return isChapterCached(bookId, chapterNumber - 1, sourceType);
    }

    /**
     * The file of a local book, by its title, in the books folder (the folder is made).
     */
    public static File getBookFile(String title) {
        File dir = createDir(Constant.BOOK_DIR + "/local");
        return new File(dir, safeName(title) + ".txt");
    }

    /**
     * Copies from into to, replacing it; false when the copy failed.
     */
    public static boolean copyFile(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null) {
            // The result of mkdirs is not checked; a missing folder shows up as an IOException
            // from the copy and returns false.
            parent.mkdirs();
        }
        try (InputStream in = Files.newInputStream(from.toPath())) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            LogUtils.errorWithThrowable("copyFile " + from + " -> " + to, e);
            return false;
        }
    }

    /**
     * Makes the folder and its parents when missing.
     */
    public static File createDir(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A name usable as one path segment: separators and other characters that file systems
     * refuse become "_".
     */
    private static String safeName(String name) {
        if (name == null || name.isEmpty()) {
            // Null and empty names all map to "_", so they share one file or folder.
            return "_";
        }
        // Backslash, slash, : * ? " < > |, and whitespace each become "_". For example, "a/b c"
        // gives "a_b_c".
        String safe = name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        // "." and ".." would point at the current or parent folder, so they are replaced too.
        return safe.equals(".") || safe.equals("..") ? "_" : safe;
    }
}
