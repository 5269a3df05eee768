package dev.tools.core.file;

import java.io.File;

/**
 * Holds the root folder the point-reading module keeps its books in, and creates it.
 */
public class FileManager {
    private static final FileManager instance = new FileManager();
    private File rootDir;

    public static FileManager getInstance() {
        return instance;
    }

    public void setRootDir(String path) {
        rootDir = new File(path);
        rootDir.mkdirs();
    }

    public File getRootDir() {
        return rootDir;
    }
}
