package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells whether a project file is locked by another program: a program that has a project open
 * holds a lock on the project's lock file ({@link EntityStore#getLockFile(String)}).
 */
public class FileLockManager {

    private static final Logger logger = LoggerFactory.getLogger(FileLockManager.class);

    private static final FileLockManager instance = new FileLockManager();

    private FileLockManager() {
    }

    public static FileLockManager getInstance() {
        return instance;
    }

    /**
     * Whether the project file is locked by another program. Without lock files (useLockFile
     * false) no project counts as locked. A lock file nobody holds (left behind by a program that
     * ended) is removed; the lock this program holds does not count.
     */
    public boolean isLocked(String projectPath, boolean useLockFile) {
        if (!useLockFile || projectPath == null) {
            return false;
        }
        File f = EntityStore.getLockFile(projectPath);
        if (!f.exists()) {
            return false;
        }
        try (FileChannel channel = FileChannel.open(f.toPath(), StandardOpenOption.WRITE)) {
            FileLock lock = channel.tryLock();
            if (lock == null) {
                return true;
            }
            lock.release();
            channel.close();
            if (!f.delete()) {
                logger.debug("cannot remove stale lock file {}", f);
            }
            return false;
        } catch (OverlappingFileLockException e) {
            return false;
        } catch (IOException e) {
            logger.debug("cannot check lock file {}: {}", f, e.toString());
            return false;
        }
    }
}
