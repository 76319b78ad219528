package com.valvito.reader.cache;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valvito.reader.bean.ChapterRead;
import com.valvito.reader.utils.FileUtils;
import com.valvito.reader.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Chapters kept on disk, one file per book, source and chapter position (see
 * FileUtils.getChapterFile), so that a chapter read or downloaded once opens without the
 * network.
 */
public class ChapterCacheManager {

    private static ChapterCacheManager instance;
    private final Gson gson = new Gson();

    private ChapterCacheManager() {
    }

    public static synchronized ChapterCacheManager getInstance() {
        if (instance == null) {
            instance = new ChapterCacheManager();
        }
        return instance;
    }

    /**
     * Keeps the chapter at position chapter (from 0), replacing what was kept there. The file is
     * written beside its place first and then moved, so a reader never sees half a chapter.
     */
    public void save(String bookId, int chapter, String sourceType, ChapterRead.Chapter content) {
        File file = FileUtils.getChapterFile(bookId, chapter, sourceType);
        File dir = file.getParentFile();
        dir.mkdirs();
        try {
            File temp = File.createTempFile("chapter-" + chapter + "-", ".tmp", dir);
            Files.write(temp.toPath(), gson.toJson(content).getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            LogUtils.errorWithThrowable("save chapter " + bookId + "/" + chapter, e);
        }
    }

    /**
     * The chapter kept at position chapter (from 0), or null when none is kept or it cannot be
     * read.
     */
    public ChapterRead.Chapter get(String bookId, int chapter, String sourceType) {
        File file = FileUtils.getChapterFile(bookId, chapter, sourceType);
        if (!file.isFile()) {
            return null;
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return gson.fromJson(json, ChapterRead.Chapter.class);
        } catch (IOException | JsonParseException e) {
            LogUtils.errorWithThrowable("read chapter " + bookId + "/" + chapter, e);
            return null;
        }
    }
}
