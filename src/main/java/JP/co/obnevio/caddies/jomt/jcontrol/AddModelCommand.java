/*
 * Imports the model from another project file into the currently open project. execute asks for a
 * file, adds the project extension when it is missing and reads the file into a separate entity
 * root. Then, inside a transaction, it adds each loaded entity to the current store, renaming
 * top-level packages whose names clash with existing ones. The root is set back on the store, the
 * project is registered again and its undo edits are cleared. Its views are rebuilt by a
 * CreateViewSeqCommand, and the application is added as a store listener before the transaction
 * ends. The helper methods all work through the store field set at the start of execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

import unnamed.AbstractCommand;
import unnamed.FileChooserDialog;

/**
 * モデルを追加します。<br>
 * 
 */
public class AddModelCommand extends AbstractCommand {
    
    /** モデル */
    EntityStore store = null;

    /**
     * このクラスのインスタンスを初期化します。<br>
     * 
     */
    public AddModelCommand() {
        super();
    }

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {

        try {
            Project project = AppContext.ProjectHolder.getCurrentProject();
            if (project == null) return;
            // Kept in the field because mergeEntities, getRootEntity and loadEntityRoot all read
            // it.
            store = project.doc;

            /* ファイル選択ダイアログ */
            String dir  = AppContext.getCurrentDirectory();
            FileChooserDialog jfc = AppContext.ExternalTools.createFileChooser(
                dir, 
                "Open Dialog");

            if (!jfc.showDialog()) {
                return;
            }

            File file = jfc.getSelectedFile();
            AppContext.setCurrentDirectory(file.getParent());

            // For example, choosing "design" yields "design" followed by FILE_EXTENTION, and only
            // that derived name is checked for readability; a name that already ends with the
            // extension goes straight to loading.
            if (!file.getAbsolutePath().toLowerCase().endsWith(Project.FILE_EXTENTION)) {
                file = new File(file.getAbsolutePath() + Project.FILE_EXTENTION);
                if (!file.canRead()) {
                    MessageDialogs.showError("app", "tell_bad_content.message");
                    return;
                }
            }
            // Reading happens before beginTransaction, so a cancelled or incompatible file is
            // reported by the catches below before any transaction has begun.
            EntityRoot newRoot = loadEntityRoot(file.getAbsolutePath());

            // The loaded entities are added to the current root after the transaction begins.
            store.beginTransaction();
            // mergeEntities adds the entities to the store and returns the same current root
            // object it was given.
            EntityRoot rootEntity = mergeEntities(getRootEntity(), newRoot);

            store.setRoot(rootEntity);

            AppContext.application.getProjectManager().register(project);
            project.clearAllUndoableEdit();
            
            // The project's views are torn down here and recreated by the CreateViewSeqCommand run
            // through callCommand, still inside the transaction.
            AppContext.application.unInitializeViewManager(project);
            CreateViewSeqCommand command = new CreateViewSeqCommand();
            command.setProject(project);
            callCommand(command);
            
            // アプリケーションモデルを設定します。
            store.addListener(AppContext.application);
            
            store.endTransaction();
        } catch (CancelException ex) {
            MessageDialogs.showError("app", "tell_open_fail.message");
        } catch (NonCompatibleException ex) {
            MessageDialogs.showError("app", "noncompatible_model_error.message");
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
            store.abortTransaction();
        }
    }

    /**
     * <dl><dt><code><b>mergeEntities</b></code><dd>
     * <p>読み込んだエンティティーを現在のルートに追加します。</p>
     * </dl>
     */
    private EntityRoot mergeEntities(EntityRoot rootEntity, EntityRoot newRoot) {
        // The current entities are copied into a list before any are added, so name clashes are
        // checked only against entities that existed before the import, not against other imported
        // packages.
        Iterator it = rootEntity.entityIterator();
        Iterator iter = newRoot.entityIterator();
        List list = new ArrayList();
        while (it.hasNext()) {
            list.add(it.next());
        }

        while (iter.hasNext()) {
            Object entity = iter.next();
            if (entity instanceof UPackage) {
                UPackage packedge = (UPackage) entity;
                // Only packages without a namespace are checked for renaming; nested packages keep
                // their names.
                if (packedge.getNamespace() == null) {
                    renameIfConflict(list, packedge);
                }
                
                store.addEntity(packedge);
            } else {
                store.addEntity((StateEditable) entity);
            }
        }
        return rootEntity;
    }

    /**
     * <dl><dt><code><b>renameIfConflict</b></code><dd>
     * <p>リストにパッケージがある場合、パッケージ名を重複しない名前に変更します。</p>
     * </dl>
     */
    private void renameIfConflict(List list, UPackage packedge) {
        // Only UPackage entries are compared; on the first match the name is replaced once and the
        // loop stops.
        String name = packedge.getNameString();
        for (int i = 0; i < list.size(); i++) {
            // The first package in the list with the same name as the imported one triggers
            // renaming.
            if (list.get(i) instanceof UPackage
                    && name.equals(((UPackage) list.get(i)).getNameString())) {
                String nName = findUniqueName(name, list);
                packedge.setNameString(nName);
                break;
            }
        }
    }

    /**
     * <dl><dt><code><b>findUniqueName</b></code><dd>
     * <p>リストの中に同じ名前が無いように新しい文字列を作る。</p>
     * </dl>
     */
    private String findUniqueName(String name, List list) {
        // Tries name + "_imported" + j for j from 0 up to list.size() - 1 and returns the first
        // candidate that no package in the list uses; with "Foo" and "Foo_imported0" present it
        // returns "Foo_imported1". If every candidate is taken it returns null.
        String nName;
        for (int j = 0; j < list.size(); j++) {
            nName = isNameFree(name + "_imported" + j, list);
            if (nName != null) {
                return nName;
            }
        }
        return null;
    }

    /**
     * Returns the given name when no UPackage in the list has it and null otherwise, so callers
     * test for null rather than a boolean.
     */
    private String isNameFree(String name, List list) {
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (object instanceof UPackage) {
                UPackage up = (UPackage) object;
                if (name.equals(up.getNameString())) {
                    return null;
                }
            }
        }
        return name;
    }

    /**
     * <dl><dt><code><b>getRootEntity</b></code><dd>
     * <p>エンティティーのルートを取得します。</p>
     * </dl>
     */
    private EntityRoot getRootEntity() {
        return store.getRoot();
    }

    /**
     * Exceptions from readRoot pass straight through to the catches in execute.
     */
    private EntityRoot loadEntityRoot(String name)
        throws
            ClassNotFoundException,
            IOException,
            CancelException,
            NonCompatibleException {
        return store.readRoot(name);
    }
}
