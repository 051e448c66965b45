package dorvira;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Auto-save bookkeeping of a project: the auto-save file written for this project is kept
 * locked, so that another instance opening the same project sees it is in use. Clearing
 * releases the lock and removes the auto-save file.
 */
public class History {

    private File autosave;
    private RandomAccessFile lockedFile;
    private FileLock lock;

    /**
     * @return true when nobody holds the file, false when another instance has it locked
     */
    public static boolean tryLock(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw");
             FileChannel channel = raf.getChannel()) {
            FileLock probe = channel.tryLock();
            if (probe == null) {
                return false;
            }
            probe.release();
            return true;
        } catch (OverlappingFileLockException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Called before the auto-save file is written.
     */
    public synchronized void prepareSave(File autosaveFile) {
        if (autosave != null && !autosave.equals(autosaveFile)) {
            clear();
        }
        autosave = autosaveFile;
    }

    /**
     * Called before the file is replaced: the lock on it is released.
     */
    public synchronized void markWriting(File file) {
        if (file.equals(autosave)) {
            unlock();
        }
    }

    /**
     * Called after the file was written: an auto-save file is locked again.
     */
    public synchronized void finishSave(File file) {
        if (file.equals(autosave) && lock == null && file.isFile()) {
            try {
                lockedFile = new RandomAccessFile(file, "rw");
                lock = lockedFile.getChannel().tryLock();
            } catch (IOException | OverlappingFileLockException e) {
                unlock();
            }
        }
    }

    /**
     * Releases the auto-save file and deletes it.
     */
    public synchronized void clear() {
        unlock();
        if (autosave != null) {
            autosave.delete();
            autosave = null;
        }
    }

    private void unlock() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (lockedFile != null) {
                lockedFile.close();
            }
        } catch (IOException e) {
        }
        lock = null;
        lockedFile = null;
    }
}
