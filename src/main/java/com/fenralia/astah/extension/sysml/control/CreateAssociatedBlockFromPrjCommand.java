/*
 * Creates a new block under a classifier selected in the project view and links it to that
 * classifier through the subclass hook associateBlock. execute resolves the parent through
 * attachToParent. It then builds, links, validates and tags the block inside an entity-store
 * transaction, retrying up to 100 times while validation throws a UMLSemanticsException. A bad
 * transaction or any other exception shows an error dialog and ends the loop. Subclasses supply
 * createClassifier and associateBlock; getSelectedDiagramClassifier instead resolves a single
 * classifier from the diagram selection.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ProjectSelection;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

public abstract class CreateAssociatedBlockFromPrjCommand extends CreateClassifierCommand {

    @Override
    public void execute() {
        EntityStore entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
        // Without a current entity store nothing can be created, so execution ends before the loop
        // and before notifyListener.
        if (entityStore == null) {
            return;
        }

        UModelElement namespace = attachToParent();
        // A null here means the project-view selection was not a classifier, so no block is made.
        if (namespace == null) {
            return;
        }

        // Retry budget: count is tested before it is decremented, so the values 100 down to 1 each
        // allow one attempt, for at most 100 passes.
        int count = 100;
        while (count-- > 0) {
            try {
                // useTransaction is inherited; when it is false, the store's transaction is
                // handled outside this command.
                if (useTransaction) {
                    entityStore.beginTransaction();
                }

                SimpleUmlUtil.setEntityStore(entityStore);

                // The namespace comes from findNamespace as a UClassifier, so it can be cast both
                // to UNamespace here and to UClassifier for associateBlock.
                UNamespace parent = (UNamespace) namespace;
                UClassifier block = createClassifier(entityStore, parent);
                associateBlock((UClassifier) namespace, block);

                // 検証
                parent.ensureWellFormed();
                // Both parent and child are checked after the link is made, so a semantic
                // violation caused by associateBlock is also caught.
                block.ensureWellFormed();

                // Stereotype tag values are synchronized after validation and before the
                // transaction commits.
                JomtUtilities.compareStereotypeAndsetTagValue(block);

                if (useTransaction) {
                    entityStore.endTransaction();
                }
                break;

            } catch (UMLSemanticsException ex) {
                // A semantic failure rolls back this attempt and the loop tries again; when this
                // command does not manage transactions, a new transaction is opened for the next
                // attempt.
                entityStore.abortTransaction();
                if (!useTransaction) {
                    entityStore.beginTransaction();
                }
            } catch (BadTransactionException ex) {
                // A broken transaction is reported, aborted, and ends the retries.
                MessageDialogs.showException(ex);
                entityStore.abortTransaction();
                break;
            } catch (Exception ex) {
                // Any other failure is reported and ends the loop without aborting the
                // transaction.
                MessageDialogs.showException(ex);
                break;
            }
        }
        // 完了処理
        notifyListener();
    }

    /**
     * 親に追加するための要素を取得する。
     *
     * @return 親に追加するための要素
     */
    protected UModelElement attachToParent() {
        return findNamespace();
    }
    
    protected UClassifier findNamespace() {
        // Returns the project-view selection only when it is a classifier; no selection or any
        // other element type gives null.
        UModelElement modelElement = ProjectSelection.instance().getSelectedModelElementFromProjectView();
        if (modelElement != null && modelElement instanceof UClassifier) {
            return (UClassifier) modelElement;
        }
        return null;
    }
    
    protected UClassifier getSelectedDiagramClassifier() {
        Object[] models = AppContext.application.getCurrentDiagramView().getSelectedModels();
        // Only the first selected entry is type-checked; later entries are cast to
        // PresentationHolder directly.
        if (models == null || models.length == 0 || !(models[0] instanceof PresentationHolder)) {
            return null;
        }
        UClassifier selectedClassifier = null;
        // Returns a classifier only when every selected classifier maps to the same model. For
        // example, two views of block A give A, while views of A and B give null; non-classifier
        // elements are skipped.
        for (int i = 0; i < models.length; i++) {
            PresentationHolder holder = (PresentationHolder) models[i];
            UElement model = holder.getElement();
            if (model instanceof UClassifier) {
                if (selectedClassifier == null) {
                    selectedClassifier = (UClassifier) model;
                    continue;
                }
                // Different classifier is selected
                if (selectedClassifier != (UClassifier)model) {
                    return null;
                }
            }
        }
        return selectedClassifier;
    }
    
    @Override
    protected void notifyListener() {
        // Do not implement.
    }

    /**
     * Called inside the transaction after the block is created; parentBlock is the selected
     * classifier and block is the newly created one.
     */
    abstract protected void associateBlock(UClassifier parentBlock, UClassifier block);
}
