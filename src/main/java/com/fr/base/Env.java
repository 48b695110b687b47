/*
 * Resolves named beans as files under a root directory plus a subdirectory. It reads them as
 * streams or writes them over any existing file, and previews a TableData by delegating to its own
 * execute.
 */
package com.fr.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public class Env {
    private final String path;

    public Env(String path) {
        this.path = path;
    }

    public InputStream readBean(String name, String dir) throws IOException {
        File file = new File(new File(path, dir), name);
        // A missing path or a directory gives null rather than an exception, and callers test for
        // that.
        return file.isFile() ? new FileInputStream(file) : null;
    }

    public void writeBean(String name, String dir, InputStream in) throws IOException {
        File file = new File(new File(path, dir), name);
        // Parent directories are created first, so a write into a new subdirectory succeeds.
        file.getParentFile().mkdirs();
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public TableData previewTableData(TableData td, Map parameters, int rowCount) throws Exception {
        return td.execute(parameters, rowCount);
    }
}
