// Stand-in for LiteSuits common's FileUtils (com.litesuits.common, not served): write bytes to a
// file, delete a file.
package com.litesuits.common.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /** Creates the parent directories if needed and replaces the file's content. */
    public static void writeByteArrayToFile(File file, byte[] data) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Directory '" + parent + "' could not be created");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** Deletes the file; throws if it does not exist or cannot be deleted. */
    public static void forceDelete(File file) throws IOException {
        // A non-empty directory makes delete fail and throws here, unlike the library, which
        // deletes a directory with everything in it.
        if (!file.exists()) throw new FileNotFoundException("File does not exist: " + file);
        if (!file.delete()) throw new IOException("Unable to delete file: " + file);
    }
}
