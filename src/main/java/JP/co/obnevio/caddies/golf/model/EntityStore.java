package JP.co.obnevio.caddies.golf.model;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.ProgressMonitor;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;

/**
 * The entity store of a project: its entities (model elements, presentations, diagrams), the
 * transactions that change them, undo and redo of committed transactions, the listeners told of
 * each change, and the project file.
 * <p>
 * A transaction records, for each entity changed in it, the entity's state before the first
 * change ({@link #markModified(StateEditable)}, called by every mutator of an entity) as a
 * {@link StateEdit}. {@link #abortTransaction()} restores those states and takes back added and
 * removed entities; {@link #endTransaction()} commits, stores the states after the change and puts
 * the transaction on the undo stack.
 * <p>
 * The project file is a zip with two entries: "header" (format name and version) and "root" (the
 * {@link EntityRoot}, written with Java serialization).
 */
public class EntityStore {

    private static final Logger logger = LoggerFactory.getLogger(EntityStore.class);

    /** Name of the format written to the "header" entry of a project file. */
    public static final String FILE_FORMAT = "golf-entity-store";

    /** Version of the file format; files of a later version are refused. */
    public static final int FILE_FORMAT_VERSION = 1;

    private static final String HEADER_ENTRY = "header";

    private static final String ROOT_ENTRY = "root";

    /** The classes a project file holds: the program's own, Java's values, collections and geometry. */
    private static final ObjectInputFilter CLASS_FILTER = ObjectInputFilter.Config.createFilter(
            "JP.co.obnevio.**;com.fenralia.**;unnamed.**;java.lang.*;java.util.*;java.awt.geom.*;!*");

    /** Property name of the modified flag, for {@link #addListener(String, PropertyChangeListener)}. */
    public static final String MODIFIED = "modified";

    private static EntityStore currentStore;

    private static boolean transactionCheckEnabled = true;

    private static boolean compressSave = true;

    private static boolean createBackup = false;

    private static boolean undoRecordSuppressed = false;

    private static boolean redoRecordSuppressed = false;

    protected EntityRoot root = new EntityRoot();

    private Transaction transaction;

    private int transactionDepth;

    private final LinkedList<StoreEdit> undoStack = new LinkedList<StoreEdit>();

    private final LinkedList<StoreEdit> redoStack = new LinkedList<StoreEdit>();

    private boolean undoRecording = true;

    private boolean eventEnabled = true;

    private boolean modified = false;

    /**
     * True from loading a project file until the store's first transaction: the program corrects
     * what it read without a transaction (OpenPrjCommand, ReloadCommand), unrecorded and unmodified.
     */
    private boolean loaded = false;

    /** True while undo, redo or abort restore entities: their changes are not recorded. */
    private boolean restoring = false;

    private String filePath;

    private final List<EntityStoreListener> listeners = new ArrayList<EntityStoreListener>();

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private Component parentComponent;

    private boolean showProgress = true;

    private boolean lockDisabled = false;

    private boolean autoSave = false;

    private boolean lockOnLoad = false;

    private boolean locked = false;

    /** Where loading reports what it does (the progress window of a command), or null. */
    private PrintStream output;

    /** The lock files the stores of this program hold: a program that ends leaves none behind. */
    private static final List<File> heldLockFiles = new ArrayList<File>();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            synchronized (heldLockFiles) {
                for (File f : heldLockFiles) {
                    f.delete();
                }
            }
        }));
    }

    /** The lock this store holds on its project file's lock file, or null. */
    private FileLock fileLock;

    /** The lock file of {@link #fileLock}. */
    private File lockFile;

    public EntityStore() {
    }

    // ------------------------------------------------------------------ static state

    /** The store whose open transaction records {@link #markModified(StateEditable)}. */
    public static EntityStore getCurrentStore() {
        return currentStore;
    }

    public static void setCurrentStore(EntityStore store) {
        currentStore = store;
    }

    /**
     * Records the state of an entity before it changes, in the open transaction of the current
     * store, once per transaction. Does nothing when there is no current store, for entities not in
     * that store, while the store restores states (undo, redo, abort), or when its undo recording is
     * off. Outside a transaction it throws BadTransactionException while the transaction check is on,
     * unless the store was loaded and has had no transaction since.
     */
    public static void markModified(StateEditable entity) {
        EntityStore store = currentStore;
        if (store == null || entity == null || store.restoring) {
            return;
        }
        // Entities not (or no longer) in the store, such as ones still being built, need no record.
        if (!store.root.containsEntity(entity)
                && (store.transaction == null || !store.transaction.removed.containsKey(entity))) {
            return;
        }
        if (store.transaction == null) {
            if (!store.undoRecording) {
                store.setModified(true);
                return;
            }
            if (transactionCheckEnabled && !store.loaded) {
                throw new BadTransactionException("no transaction is open");
            }
            return;
        }
        store.transaction.record(entity);
    }

    /**
     * Turns the check of {@link #markModified(StateEditable)} for an open transaction on or off
     * (off while corrections change entities outside a transaction).
     */
    public static void setTransactionCheckEnabled(boolean enabled) {
        transactionCheckEnabled = enabled;
    }

    public static boolean isTransactionCheckEnabled() {
        return transactionCheckEnabled;
    }

    /** Whether project files are written compressed. */
    public static void setCompressSave(boolean compress) {
        compressSave = compress;
    }

    /** Whether the previous project file is kept as a backup (name + ".bak") when saving. */
    public static void setCreateBackup(boolean backup) {
        createBackup = backup;
    }

    /**
     * With true, the next committed transaction is not put on the undo stack (the flags are
     * cleared by that commit, so later edits are undoable again).
     */
    public static void setUndoRecordSuppressed(boolean suppressed) {
        undoRecordSuppressed = suppressed;
    }

    /** While true, undone transactions are not put on the redo stack (cleared by the next commit). */
    public static void setRedoRecordSuppressed(boolean suppressed) {
        redoRecordSuppressed = suppressed;
    }

    // ------------------------------------------------------------------ transactions

    /**
     * Opens a transaction and makes this store the current one. A transaction opened while one is
     * open joins it: only the outermost end commits.
     */
    public void beginTransaction() {
        if (transaction == null) {
            transaction = new Transaction();
            transactionDepth = 0;
        }
        loaded = false;
        transactionDepth++;
        currentStore = this;
    }

    public boolean isInTransaction() {
        return transaction != null;
    }

    /** Whether the open transaction has added, changed or removed any entity so far. */
    public boolean hasChanges() {
        return transaction != null && !transaction.units.isEmpty();
    }

    /**
     * Whether the open transaction of the current store has added the entity so far, or has changed
     * it from a state whose value of the key (a field, as ExObservable stores it) was not the value.
     */
    public static boolean isChanging(Object entity, String key, Object value) {
        EntityStore store = currentStore;
        EntityStateEdit edit = store == null || store.transaction == null ? null : store.transaction.edits.get(entity);
        return store != null && store.transaction != null && (store.transaction.added.containsKey(entity)
                || edit != null && !value.equals(edit.before(key)));
    }

    /**
     * Commits the open transaction: stores the changed states, puts the transaction on the undo
     * stack, marks the store modified, tells the listeners and the observers of the changed
     * entities. Returns true when the transaction was committed, false when there was none or an
     * enclosing one is still open.
     */
    public boolean endTransaction() {
        if (transaction == null) {
            return false;
        }
        if (--transactionDepth > 0) {
            return false;
        }
        Transaction tx = transaction;
        // the observers first (a shape grows to its model's new contents), so beforeCommit sees that
        notifyChangedInTransaction(tx);
        beforeCommit(tx.touched());
        notifyChangedInTransaction(tx);
        transaction = null;
        transactionDepth = 0;
        // The suppression flags apply to this one commit (a correction that must not be undone).
        boolean record = undoRecording && !undoRecordSuppressed;
        undoRecordSuppressed = false;
        redoRecordSuppressed = false;
        StoreEdit edit = tx.commit();
        if (edit.isEmpty()) {
            return true;
        }
        setModified(true);
        if (record) {
            undoStack.addLast(edit);
            redoStack.clear();
        }
        fireEntityStoreChanged(edit.units(false));
        notifyEntityObservers(edit.touched());
        return true;
    }

    /**
     * Called when the outermost transaction ends, while it is still open, with the entities it
     * added or changed: a subclass brings dependent entities up to date here (their changes join
     * the transaction). Nothing by default.
     */
    protected void beforeCommit(List touched) {
    }

    /**
     * Rolls back the open transaction: restores the recorded states, removes the entities it
     * added and puts back the ones it removed. Does nothing when no transaction is open.
     */
    public void abortTransaction() {
        if (transaction == null) {
            return;
        }
        Transaction tx = transaction;
        transaction = null;
        transactionDepth = 0;
        restoring = true;
        try {
            tx.rollback();
        } finally {
            restoring = false;
        }
        notifyEntityObservers(tx.touched());
        fireEntityStoreChanged(new StoreEdit(tx.editOrder, tx.added.keySet(), tx.removed, tx.units).units(true));
    }

    // ------------------------------------------------------------------ undo and redo

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /** Undoes the last committed transaction, tells the observers of its entities, then the listeners (which redraw). */
    public void undo() {
        if (undoStack.isEmpty()) {
            throw new CannotUndoException();
        }
        StoreEdit edit = undoStack.removeLast();
        restoring = true;
        try {
            edit.undo();
        } finally {
            restoring = false;
        }
        if (!redoRecordSuppressed) {
            redoStack.addLast(edit);
        }
        setModified(true);
        notifyEntityObservers(edit.touched());
        fireEntityStoreChanged(edit.units(true));
    }

    /** Redoes the last undone transaction, tells the observers of its entities, then the listeners (which redraw). */
    public void redo() {
        if (redoStack.isEmpty()) {
            throw new CannotRedoException();
        }
        StoreEdit edit = redoStack.removeLast();
        restoring = true;
        try {
            edit.redo();
        } finally {
            restoring = false;
        }
        undoStack.addLast(edit);
        setModified(true);
        notifyEntityObservers(edit.touched());
        fireEntityStoreChanged(edit.units(false));
    }

    /** Forgets all undo and redo steps. */
    public void clearAllUndoableEdit() {
        undoStack.clear();
        redoStack.clear();
    }

    /** While false, changes are neither put on the undo stack nor checked for a transaction. */
    public void setUndoRecording(boolean recording) {
        undoRecording = recording;
    }

    public boolean isUndoRecording() {
        return undoRecording;
    }

    // ------------------------------------------------------------------ entities

    /** Adds an entity; inside a transaction the addition is undoable. */
    public void addEntity(StateEditable entity) {
        if (entity == null) {
            throw new BadEntityException("null entity");
        }
        if (root.containsEntity(entity)) {
            return;
        }
        // As markModified: the current store takes no new entity outside a transaction while the
        // check is on (else a refused edit would leave the entities it made before the refusal);
        // with events off the program corrects its store (OpenPrjCommand adds a missing model).
        if (transaction == null && !restoring && undoRecording && transactionCheckEnabled
                && eventEnabled && this == currentStore) {
            throw new BadTransactionException("no transaction is open");
        }
        root.addEntity(entity);
        if (transaction != null && !restoring) {
            transaction.added(entity);
        } else if (!restoring) {
            setModified(true);
        }
    }

    /** Removes an entity; inside a transaction the removal is undoable. */
    public void removeEntity(StateEditable entity) {
        if (entity == null || !root.containsEntity(entity)) {
            return;
        }
        Map names = new LinkedHashMap();
        for (Iterator it = root.getNamedEntities().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() == entity) {
                names.put(e.getKey(), entity);
            }
        }
        root.removeEntity(entity);
        if (transaction != null && !restoring) {
            transaction.removed(entity, names);
        } else if (!restoring) {
            setModified(true);
        }
    }

    public boolean containsEntity(Object entity) {
        return root.containsEntity(entity);
    }

    /** Iterates over a snapshot of the entities. */
    public Iterator entityIterator() {
        return root.entityIterator();
    }

    /** The content of this store: its entities, named entities and properties. */
    public EntityRoot getRoot() {
        return root;
    }

    /** Replaces the content of this store, e.g. with one read by {@link #readRoot(String)}. */
    public void setRoot(EntityRoot newRoot) {
        if (transaction != null) {
            throw new BadTransactionException("the root cannot be replaced inside a transaction");
        }
        root = newRoot == null ? new EntityRoot() : newRoot;
        clearAllUndoableEdit();
    }

    /** Registers an entity under a name (such as "ProjectModel"); it is added too. */
    public void putNamedEntity(String name, Object entity) {
        if (entity instanceof StateEditable) {
            addEntity((StateEditable) entity);
        }
        root.putNamedEntity(name, entity);
    }

    /** The entity registered under the name; BadEntityException when there is none. */
    public Object getEntity(String name) {
        Object entity = root.getNamedEntity(name);
        if (entity == null) {
            throw new BadEntityException("no entity named " + name);
        }
        return entity;
    }

    /** Removes all entities and forgets undo and redo. */
    public void clear() {
        releaseFileLock();
        transaction = null;
        transactionDepth = 0;
        root = new EntityRoot();
        clearAllUndoableEdit();
        if (currentStore == this) {
            currentStore = null;
        }
    }

    // ------------------------------------------------------------------ listeners

    public void addListener(EntityStoreListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EntityStoreListener listener) {
        listeners.remove(listener);
    }

    /** Listens to a property of this store ({@link #MODIFIED}). */
    public void addListener(String property, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(property, listener);
    }

    public void removeListener(String property, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(property, listener);
    }

    /** While false, the listeners are not told of changes. */
    public void setEventEnabled(boolean enabled) {
        eventEnabled = enabled;
    }

    public boolean isEventEnabled() {
        return eventEnabled;
    }

    protected void fireEntityStoreChanged(EntityEditUnit[] units) {
        if (!eventEnabled || units.length == 0) {
            return;
        }
        EntityStoreEvent event = new EntityStoreEvent(this, units);
        for (EntityStoreListener l : new ArrayList<EntityStoreListener>(listeners)) {
            try {
                l.entityStoreChanged(event);
            } catch (RuntimeException e) {
                logger.error("error has occurred.", e);
            }
        }
    }

    /**
     * Tells the observers of the changed entities while the transaction is still open, so that what
     * they change in turn (a line following a moved shape) is recorded in the same transaction;
     * repeated while their updates change further entities.
     */
    private void notifyChangedInTransaction(Transaction tx) {
        if (!eventEnabled) {
            return;
        }
        for (int round = 0; round < 10; round++) {
            List changed = new ArrayList();
            for (Object o : tx.touched()) {
                if (o instanceof Observable && ((Observable) o).hasChanged()) {
                    changed.add(o);
                }
            }
            if (changed.isEmpty()) {
                return;
            }
            notifyEntityObservers(changed);
        }
    }

    private void notifyEntityObservers(List touched) {
        if (!eventEnabled) {
            return;
        }
        for (Object o : touched) {
            if (o instanceof Observable) {
                try {
                    ((Observable) o).notifyObservers();
                } catch (RuntimeException e) {
                    logger.error("error has occurred.", e);
                }
            }
        }
    }

    // ------------------------------------------------------------------ modified flag

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean value) {
        boolean old = modified;
        modified = value;
        if (old != value) {
            propertyChangeSupport.firePropertyChange(MODIFIED, old, value);
        }
    }

    // ------------------------------------------------------------------ file

    /** The absolute path of the project file, or null for a new project. */
    public String getFilePath() {
        return filePath;
    }

    /** Same as {@link #getFilePath()}: the project file of this store. */
    public String getFileName() {
        return filePath;
    }

    public void setFileName(String path) {
        filePath = path;
    }

    /** The project's name: the path of its file, or "no_title" for a project never saved. */
    public String getProjectName() {
        return filePath != null ? filePath : "no_title";
    }

    /** The component over which loading and saving show their progress (none when null). */
    public void setParentComponent(Component component) {
        parentComponent = component;
    }

    public Component getParentComponent() {
        return parentComponent;
    }

    /** Whether loading and saving show their progress over the parent component (default true). */
    public void setShowProgress(boolean show) {
        showProgress = show;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    /** Disables locking the project file; disabling releases a lock the store holds. */
    public void setLockDisabled(boolean disabled) {
        lockDisabled = disabled;
        if (disabled) {
            releaseFileLock();
        }
    }

    public boolean isLockDisabled() {
        return lockDisabled;
    }

    public void setAutoSave(boolean auto) {
        autoSave = auto;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    /** Whether the project of this store is locked (read only): commands leave it unchanged. */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public void setLockOnLoad(boolean lock) {
        lockOnLoad = lock;
    }

    public boolean isLockOnLoad() {
        return lockOnLoad;
    }

    /**
     * Reads a project file and makes its content the content of this store. The store is then
     * unmodified, has no undo steps and belongs to the file. Returns true.
     */
    public boolean load(String path) throws IOException, ClassNotFoundException {
        report("loading " + path);
        EntityRoot newRoot;
        try (InputStream in = new BufferedInputStream(monitored(new FileInputStream(path), path))) {
            newRoot = readRoot(in);
        }
        setRoot(newRoot);
        loaded = true;
        filePath = new File(path).getAbsolutePath();
        acquireFileLock();
        setModified(false);
        report("loaded " + newRoot.size() + " entities from " + path);
        return true;
    }

    /** Sets where loading reports what it does (null: nowhere). */
    public void setOutput(PrintStream out) {
        output = out;
    }

    private void report(String line) {
        if (output != null) {
            output.println(line);
        }
    }

    /** Reads a project from a stream and makes it the content of this store. */
    public boolean load(InputStream in) throws IOException, ClassNotFoundException {
        setRoot(readRoot(in));
        loaded = true;
        setModified(false);
        return true;
    }

    /**
     * Reads a project file when it can; returns false when the file cannot be read or is no
     * project file (the reason is logged).
     */
    public boolean tryLoad(String path) {
        try {
            return load(path);
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            logger.warn("cannot load " + path, e);
            return false;
        }
    }

    /** Reads the content of a project file without changing this store. */
    public EntityRoot readRoot(String path) throws IOException, ClassNotFoundException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return readRoot(in);
        }
    }

    /** Reads the content of a project from a stream (the zip format of a project file). */
    public EntityRoot readRoot(InputStream in) throws IOException, ClassNotFoundException {
        ZipInputStream zin = new ZipInputStream(in);
        boolean headerSeen = false;
        EntityRoot result = null;
        for (ZipEntry entry = zin.getNextEntry(); entry != null; entry = zin.getNextEntry()) {
            if (Thread.currentThread().isInterrupted()) {
                throw new CancelException("loading was cancelled");
            }
            if (HEADER_ENTRY.equals(entry.getName())) {
                DataInputStream din = new DataInputStream(zin);
                String format = din.readUTF();
                int version = din.readInt();
                if (!FILE_FORMAT.equals(format)) {
                    throw new IOException("not a project file");
                }
                if (version > FILE_FORMAT_VERSION) {
                    throw new NonCompatibleException("file format version " + version);
                }
                headerSeen = true;
            } else if (ROOT_ENTRY.equals(entry.getName())) {
                if (!headerSeen) {
                    throw new IOException("not a project file");
                }
                try {
                    ObjectInputStream oin = new ObjectInputStream(zin);
                    oin.setObjectInputFilter(CLASS_FILTER);
                    result = (EntityRoot) oin.readObject();
                } catch (InvalidClassException e) {
                    // the class filter's refusal names no class, unlike a changed class of the program
                    if (e.classname == null) {
                        throw new IOException("not a project file", e);
                    }
                    throw new NonCompatibleException(e.getMessage(), e);
                }
            }
        }
        if (result == null) {
            throw new IOException("not a project file");
        }
        return result;
    }

    /** Saves to the project file of this store. */
    public void save() throws IOException {
        if (filePath == null) {
            throw new SaveFailedException("the project has no file");
        }
        save(filePath, true);
    }

    /** Saves to a new project file, which becomes the file of this store. */
    public void saveAs(String path) throws IOException {
        save(path, true);
    }

    /**
     * Writes the content of this store to a file. When asProjectFile is true the file becomes the
     * store's file and the store is unmodified afterwards; otherwise a copy is written. Throws
     * BadTransactionException while a transaction is open.
     */
    public void save(String path, boolean asProjectFile) throws IOException {
        if (transaction != null) {
            throw new BadTransactionException("cannot save inside a transaction");
        }
        File target = new File(path).getAbsoluteFile();
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new SaveFailedException("cannot create folder " + dir);
        }
        File temp = new File(dir, target.getName() + ".tmp");
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(temp))) {
            if (isProgressShown()) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                writeRoot(content);
                writeMonitored(content.toByteArray(), out, target.getName());
            } else {
                writeRoot(out);
            }
        } catch (NotSerializableException e) {
            temp.delete();
            throw new SaveFailedException("an entity cannot be saved: " + e.getMessage(), e);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            throw e;
        }
        if (target.exists() && createBackup) {
            Files.copy(target.toPath(), new File(dir, target.getName() + ".bak").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (!target.exists()) {
            throw new SaveFailedException("cannot write " + target);
        }
        if (asProjectFile) {
            boolean moved = !target.getPath().equals(filePath);
            filePath = target.getPath();
            if (moved || fileLock == null) {
                acquireFileLock();
            }
            setModified(false);
        }
    }

    // ------------------------------------------------------------------ file lock

    /**
     * The lock file of a project file: while a program has the project open, it holds a lock on
     * this file, so other programs see the project as locked.
     */
    public static File getLockFile(String projectPath) {
        return new File(new File(projectPath).getAbsolutePath() + ".lock");
    }

    /**
     * Locks the lock file of this store's project file (unless locking is disabled); an earlier
     * lock of the store is released first. A lock another program holds is left alone.
     */
    private void acquireFileLock() {
        releaseFileLock();
        if (lockDisabled || filePath == null) {
            return;
        }
        File f = getLockFile(filePath);
        FileChannel channel = null;
        try {
            channel = FileChannel.open(f.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            FileLock lock = channel.tryLock();
            if (lock == null) {
                channel.close();
                return;
            }
            fileLock = lock;
            lockFile = f;
            synchronized (heldLockFiles) {
                heldLockFiles.add(f);
            }
        } catch (IOException | OverlappingFileLockException e) {
            logger.debug("cannot lock {}: {}", f, e.toString());
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                    // the channel is gone either way
                }
            }
        }
    }

    /** Releases the lock of this store's project file and removes the lock file. */
    private void releaseFileLock() {
        if (fileLock == null) {
            return;
        }
        try {
            fileLock.release();
            fileLock.channel().close();
        } catch (IOException e) {
            logger.debug("cannot release lock {}: {}", lockFile, e.toString());
        }
        synchronized (heldLockFiles) {
            heldLockFiles.remove(lockFile);
        }
        if (lockFile != null && !lockFile.delete()) {
            lockFile.deleteOnExit();
        }
        fileLock = null;
        lockFile = null;
    }

    // ------------------------------------------------------------------ progress

    /** Whether loading and saving show their progress (over the parent component). */
    private boolean isProgressShown() {
        return showProgress && parentComponent != null && !GraphicsEnvironment.isHeadless();
    }

    /**
     * The stream of a project file being loaded: with a progress window over the parent component
     * when progress is shown; cancelling it makes reading fail with
     * InterruptedIOException("progress").
     */
    private InputStream monitored(InputStream in, String path) {
        if (!isProgressShown()) {
            return in;
        }
        return new ProgressMonitorInputStream(parentComponent, new File(path).getName(), in);
    }

    /**
     * Writes the bytes of a project file with a progress window over the parent component;
     * cancelling it makes the save fail with InterruptedIOException("progress").
     */
    private void writeMonitored(byte[] content, OutputStream out, String name) throws IOException {
        ProgressMonitor monitor = new ProgressMonitor(parentComponent, name, null, 0, content.length);
        try {
            int chunk = 64 * 1024;
            for (int offset = 0; offset < content.length; offset += chunk) {
                if (monitor.isCanceled()) {
                    throw new InterruptedIOException("progress");
                }
                int n = Math.min(chunk, content.length - offset);
                out.write(content, offset, n);
                monitor.setProgress(offset + n);
            }
        } finally {
            monitor.close();
        }
    }

    /** Writes the content of this store to a stream in the project file format. */
    public void writeRoot(OutputStream out) throws IOException {
        ZipOutputStream zout = new ZipOutputStream(out);
        zout.setLevel(compressSave ? 9 : 0);
        zout.putNextEntry(new ZipEntry(HEADER_ENTRY));
        DataOutputStream dout = new DataOutputStream(zout);
        dout.writeUTF(FILE_FORMAT);
        dout.writeInt(FILE_FORMAT_VERSION);
        dout.flush();
        zout.closeEntry();
        zout.putNextEntry(new ZipEntry(ROOT_ENTRY));
        ObjectOutputStream oout = new ObjectOutputStream(zout);
        oout.writeObject(root);
        oout.flush();
        zout.closeEntry();
        zout.finish();
        zout.flush();
    }

    // ------------------------------------------------------------------ transaction records

    /** The changes of one open transaction. */
    private final class Transaction {

        private final Map<StateEditable, EntityStateEdit> edits = new IdentityHashMap<StateEditable, EntityStateEdit>();

        private final List<EntityStateEdit> editOrder = new ArrayList<EntityStateEdit>();

        private final Map<StateEditable, Boolean> added = new IdentityHashMap<StateEditable, Boolean>();

        private final Map<StateEditable, Map> removed = new IdentityHashMap<StateEditable, Map>();

        private final List<EntityEditUnit> units = new ArrayList<EntityEditUnit>();

        void record(StateEditable entity) {
            if (edits.containsKey(entity) || added.containsKey(entity)) {
                return;
            }
            EntityStateEdit edit = new EntityStateEdit(entity);
            edits.put(entity, edit);
            editOrder.add(edit);
            units.add(new EntityEditUnit(EntityEditUnit.CHANGED, entity));
        }

        void added(StateEditable entity) {
            if (removed.remove(entity) == null) {
                added.put(entity, Boolean.TRUE);
            }
            units.add(new EntityEditUnit(EntityEditUnit.ADDED, entity));
        }

        void removed(StateEditable entity, Map names) {
            if (added.remove(entity) == null) {
                removed.put(entity, names);
            }
            units.add(new EntityEditUnit(EntityEditUnit.REMOVED, entity));
        }

        StoreEdit commit() {
            for (EntityStateEdit edit : editOrder) {
                edit.end();
            }
            return new StoreEdit(editOrder, added.keySet(), removed, units);
        }

        void rollback() {
            for (int i = editOrder.size() - 1; i >= 0; i--) {
                try {
                    editOrder.get(i).undo();
                } catch (RuntimeException e) {
                    logger.error("error has occurred.", e);
                }
            }
            for (StateEditable e : added.keySet()) {
                root.removeEntity(e);
            }
            for (Map.Entry<StateEditable, Map> e : removed.entrySet()) {
                restoreRemoved(e.getKey(), e.getValue());
            }
        }

        List touched() {
            List list = new ArrayList();
            for (EntityStateEdit edit : editOrder) {
                list.add(edit.getEntity());
            }
            list.addAll(added.keySet());
            return list;
        }
    }

    private void restoreRemoved(StateEditable entity, Map names) {
        root.addEntity(entity);
        for (Object name : names.keySet()) {
            root.putNamedEntity((String) name, entity);
        }
    }

    /** A StateEdit that keeps the whole state, so that a restore sets every recorded field. */
    private static final class EntityStateEdit extends StateEdit {

        private static final long serialVersionUID = 1L;

        EntityStateEdit(StateEditable entity) {
            super(entity);
        }

        StateEditable getEntity() {
            return object;
        }

        /** The value of the key in the state before the transaction's first change of the entity. */
        Object before(String key) {
            return preState.get(key);
        }

        @Override
        protected void removeRedundantState() {
            // every key is kept
        }
    }

    /** A committed transaction on the undo or redo stack. */
    private final class StoreEdit extends AbstractUndoableEdit {

        private static final long serialVersionUID = 1L;

        private final List<EntityStateEdit> edits;

        private final List<StateEditable> added;

        private final Map<StateEditable, Map> removed;

        private final List<EntityEditUnit> units;

        StoreEdit(List<EntityStateEdit> edits, java.util.Collection<StateEditable> added,
                Map<StateEditable, Map> removed, List<EntityEditUnit> units) {
            this.edits = new ArrayList<EntityStateEdit>(edits);
            this.added = new ArrayList<StateEditable>(added);
            this.removed = new IdentityHashMap<StateEditable, Map>(removed);
            this.units = new ArrayList<EntityEditUnit>(units);
        }

        boolean isEmpty() {
            return edits.isEmpty() && added.isEmpty() && removed.isEmpty();
        }

        @Override
        public void undo() {
            super.undo();
            for (StateEditable e : removed.keySet()) {
                restoreRemoved(e, removed.get(e));
            }
            for (int i = edits.size() - 1; i >= 0; i--) {
                try {
                    edits.get(i).undo();
                } catch (RuntimeException e) {
                    logger.error("error has occurred.", e);
                }
            }
            for (StateEditable e : added) {
                root.removeEntity(e);
            }
        }

        @Override
        public void redo() {
            super.redo();
            for (StateEditable e : added) {
                root.addEntity(e);
            }
            for (EntityStateEdit edit : edits) {
                try {
                    edit.redo();
                } catch (RuntimeException e) {
                    logger.error("error has occurred.", e);
                }
            }
            for (StateEditable e : removed.keySet()) {
                root.removeEntity(e);
            }
        }

        /** The changes in the order made, or for an undo reversed with added and removed swapped. */
        EntityEditUnit[] units(boolean reversed) {
            if (!reversed) {
                return units.toArray(new EntityEditUnit[0]);
            }
            EntityEditUnit[] result = new EntityEditUnit[units.size()];
            for (int i = 0; i < result.length; i++) {
                EntityEditUnit u = units.get(units.size() - 1 - i);
                int type = u.getType() == EntityEditUnit.ADDED ? EntityEditUnit.REMOVED
                        : u.getType() == EntityEditUnit.REMOVED ? EntityEditUnit.ADDED : EntityEditUnit.CHANGED;
                result[i] = new EntityEditUnit(type, u.getEditable());
            }
            return result;
        }

        List touched() {
            List list = new ArrayList();
            for (EntityStateEdit edit : edits) {
                list.add(edit.getEntity());
            }
            list.addAll(added);
            list.addAll(removed.keySet());
            return list;
        }
    }
}
