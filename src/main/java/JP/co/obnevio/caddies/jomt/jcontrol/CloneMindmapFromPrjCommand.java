/*
 * Clones the selected model element of the current project, optionally inside a transaction, and
 * renames the copy until the owning namespace, the source and the copy all pass their
 * well-formedness checks. execute clears the inherited cloneMappings collections, gives
 * SimpleUmlUtil the project's entity store and hands the copy to cloneElement. getDependentElement
 * builds fallback names from cloneCounter. setUseTransaction and setCustomName only take effect
 * when called before execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ClassifierView;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewController;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import javax.swing.tree.TreePath;

/**
 * コピー/貼りコマンドを表すクラスです。
 */
public class CloneMindmapFromPrjCommand extends CloneModelFromPrjCommand {

    // トランザクションを使うか
    private boolean useTransction;
    // カスタム名
    private String customName;

    /**
     * コンストラクタです。
     */
    public CloneMindmapFromPrjCommand() {
        // Transactions are on by default; turning them off also skips the tree update after the
        // copy.
        useTransction = true;
    }

    /**
     * コピー、貼り付けの処理をかきます。
     */
    @Override
    public void execute() {

        // The store is read again from the current project on every run.
        entityStore = AppContext.ProjectHolder.getCurrentProject().doc;

        // モデラがNULLだった時コピーペーストの意味ないです。
        UModelElement namespace = getSelectedElement();
        // With no open document or nothing selected, the command returns without a dialog.
        if (entityStore == null || namespace == null) {
            return;
        }

        // The name lookup table is rebuilt from the root, so it matches the model as it stands.
        objectsByName = ModelAccess.getObjectsByName(entityStore.getRoot());

        try {
            if (useTransction) {
                this.entityStore.beginTransaction();
            }
            // All four mapping collections are emptied so that originals and clones from an
            // earlier run do not carry over into this copy.
            cloneMappings.getClones().clear();
            cloneMappings.getOriginals().clear();
            cloneMappings.getRelatedOriginals().clear();
            cloneMappings.getReplacements().clear();

            // コピー/貼り処理の開始

            UModelElement currentNamespace = getOwningNamespace(namespace);
            // モデラをセット
            SimpleUmlUtil.setEntityStore(this.entityStore);
            clonedElement = cloneElement(namespace);

            // A custom name replaces the generated one, and cloneCounter restarts at 0, so retry
            // names count from name_0.
            if (customName != null) {
                clonedElement.setNameString(customName);
                cloneCounter = 0;
            }

            // The loop ends only when all three checks pass; each UMLSemanticsException renames
            // the copy with the next counter-numbered name and tries again.
            for (; ; ) {
                try {
                    currentNamespace.ensureWellFormed();
                    namespace.ensureWellFormed();
                    clonedElement.ensureWellFormed();
                    break;
                } catch (UMLSemanticsException ex) {
                    // 名前をかえます。
                    String changedName = getDependentElement(namespace);
                    clonedElement.setNameString(changedName);
                }
            }
            // The tree is updated only in transactional mode, after the commit.
            if (useTransction) {
                this.entityStore.endTransaction();
                ClassifierViewController classifier =
                        AppContext.application.getMainFrame().getViewController();
                ClassifierView classifierView =
                        (ClassifierView) ((SwingViewController) classifier).getTree();

                JomtTreeNode treeNode;
                StructureTreeModel m =
                        (StructureTreeModel) classifierView.getModel();
                // Finds the tree node for the new element, then collapses its path and deselects
                // the element.
                treeNode = m.getTreeNode(clonedElement);
                classifierView.collapsePath(
                        new TreePath(treeNode.getPath()));

                classifier.deselectElement(
                        clonedElement);
            }
        } catch (BadTransactionException e) {
            // A transaction error is shown first and then aborted, while any other exception is
            // aborted first and then shown.
            MessageDialogs.showError(e);
            this.entityStore.abortTransaction();
        } catch (Exception e) {
            this.entityStore.abortTransaction();
            MessageDialogs.showError(e);
        }
    }

    /**
     * 重複しない名前を作ります。
     *
     * @param namespace 複製元の要素
     */
    private String getDependentElement(UModelElement namespace) {
        String elementName = customName != null ? customName : namespace.getNameString();
        // For example, name "Idea" with cloneCounter 2 gives "Idea_2" and leaves the counter at 3,
        // so the next retry gives "Idea_3".
        String changedName = elementName + '_' + cloneCounter++;
        return changedName;
    }

    /**
     * トランザクションを使うか使わないかを設定します。
     */
    public void setUseTransaction(boolean b) {

        useTransction = b;
    }
    
    /**
     * A null name keeps the generated name; any other value becomes the copy's name and the base
     * for retry names.
     */
    public void setCustomName(String name) {
        this.customName = name;
    }
    
}
