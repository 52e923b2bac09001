/*
 * Holds a read-write handle on a file, creating the file first if it is missing. open closes any
 * handle held before. If opening fails, it deletes the file only if this same call created it, and
 * returns false.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LockedFile {

    RandomAccessFile raf;

    public boolean open(File file) {
        close();

        boolean fileCreated = false;
        try {
            fileCreated = file.createNewFile();
            raf = new RandomAccessFile(file, "rw");
            return true;
        } catch (IOException ex) {
            if (fileCreated) {
                file.delete();
            }
            close();
            return false;
        }
    }

    public void close() {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException ex) {
            }
            raf = null;
        }
    }
}
