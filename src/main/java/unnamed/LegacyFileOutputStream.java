package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The output stream of a backup file written in the format of the former version.
 */
public class LegacyFileOutputStream extends FileOutputStream {

    public LegacyFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }
}
