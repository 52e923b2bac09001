/*
 * Project-view variant of the constraint property command. It takes the classifier selected in the
 * project tree instead of a container presentation, creates a constraint block in that
 * classifier's parent package and a constraint property from block and classifier, and commits
 * without adding any presentation to a diagram. It reuses the inherited prepareConstraintBlock,
 * createConstraintProperty and the same bounded retry.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ProjectSelection;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

public class CreateConstraintPropertyFromPrjCommand extends CreateConstraintPropertyCommand {

    /**
     * Returns null when nothing is selected or the selected element is not a classifier.
     */
    private UClassifier getSelectedClassifier() {
        UModelElement selectedModel = ProjectSelection.instance().getSelectedModelElementFromProjectView();
        if (null != selectedModel && selectedModel instanceof UClassifier) {
            return (UClassifier) selectedModel;
        }
        return null;
    }

    @Override
    public void execute() {
        EntityStore entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
        // Unlike the diagram command, only the store is checked here; the presentation, container
        // and diagram fields are not.
        if (entityStore == null) {
            return;
        }

        // Nothing to do without a selected classifier in the project view.
        UClassifier classifier = getSelectedClassifier();
        if (classifier == null) {
            return;
        }

        // retried while the model reports a semantics conflict
        int i = 100;
        // Up to 100 attempts, looping again only on UMLSemanticsException; every other exception
        // is shown and stops the loop.
        while (i-- > 0) {
            Object result = null;
            try {
                if (useTransaction) {
                    entityStore.beginTransaction();
                }

                SimpleUmlUtil.setEntityStore(entityStore);
                final SimpleDiagram dgm = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);

                UNamespace pack = SimpleModelElement.getParentPackage(classifier);

                prepareConstraintBlock(entityStore, pack);

                // The selected classifier takes the place the container's classifier has in the
                // diagram command.
                UProperty property = createConstraintProperty(entityStore, pack,
                        constraintBlock, classifier);

                // Null property rolls back and skips notifyCompletion(), matching the diagram command.
                if (property == null) {
                    if (useTransaction) {
                        entityStore.abortTransaction();
                    }
                    return;
                }

                // Only the model is checked and committed; no presentation is added, sized or
                // attached.
                pack.ensureWellFormed();
                property.ensureWellFormed();

                if (useTransaction) {
                    entityStore.endTransaction();
                }
                break;

            } catch (UMLSemanticsException ex) {
                if (useTransaction) {
                    entityStore.abortTransaction();
                }
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    entityStore.abortTransaction();
                }
                break;
            } catch (Exception ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    entityStore.abortTransaction();
                }
                break;
            }
        }
        // Called after a commit, after a shown error, or once all attempts are used up.
        notifyCompletion();
    }
}
