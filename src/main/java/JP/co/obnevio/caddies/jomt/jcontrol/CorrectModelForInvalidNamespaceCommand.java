/*
 * Detaches elements from namespaces they may not belong to, and places orphaned packages under the
 * project model. doCorrect first collects two kinds of target. One is actions and comments that
 * have a namespace ownership. The other is class diagrams whose namespace is null or missing from
 * the document. With SimpleUmlUtil bound to the document, each collected diagram is then removed
 * and each other element has its namespace cleared. Finally assignOrphanPackages moves each
 * package from the root store that has no namespace, other than the project model, into the
 * project model.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 名前空間に所属できない要素を訂正します。
 *
 */
public class CorrectModelForInvalidNamespaceCommand extends CorrectModelCommand {

    public CorrectModelForInvalidNamespaceCommand() {
    }

    /**
     * コマンドを実行します。
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }
        JomtEntityStore doc = project.doc;
        // Targets are collected first and changed afterwards, so the entity iterator is not
        // disturbed by the changes.
        List targets = new ArrayList();
        for (Iterator i = doc.entityIterator(); i.hasNext(); ) {
            Object entity = i.next();
            if (entity instanceof UAction
                || entity instanceof UComment) {
                if (((UModelElement)entity).getNamespaceOwnership() != null) {
                    targets.add(entity);
                }
            } else if (entity instanceof UDiagram
                && "Class Diagram".endsWith(((UDiagram)entity).getDiagramType())) {
                    UNamespace ns = ((UDiagram)entity).getNamespace();
                    // A diagram whose namespace is null, or not in the document, is collected for
                    // removal.
                    if (ns == null || !doc.containsEntity(ns)) {
                        targets.add(entity);
                    }
            }
        }
        SimpleUmlUtil.setEntityStore(doc);
        Object[] modelElements = targets.toArray();
        for (int i = 0; i < modelElements.length; i++) {
            UModelElement me = (UModelElement)modelElements[i];
            SimpleModelElement smelement = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(me);
            // Diagrams are deleted whole, while actions and comments are only detached from their
            // namespace.
            if (me instanceof UDiagram) {
                smelement.remove();
            } else {
                smelement.setNamespace(null, me);
            }
        }
        assignOrphanPackages(doc, ModelAccess.getProjectModel(doc));
    }

    private void assignOrphanPackages(
        EntityStore doc,
        UModel umlModel) {
        // Orphans are found before any of them is moved, so setting namespaces does not affect the
        // search.
        List packages = findOrphanPackages(doc, umlModel);
        Object[] arr = packages.toArray();
        for (int i = 0; i < arr.length; i++) {
            UPackage p = (UPackage)arr[i];
            ((SimpleModelElement)SimpleUmlUtil.getSimpleUml(p)).setNamespace(
                umlModel,
                p);
        }
    }

    private List findOrphanPackages(
        EntityStore doc,
        UModel umlModel) {
        List packages = new ArrayList();
        // The search runs over the entities of doc's root store.
        for (Iterator iter = doc.getRoot().entityIterator();
            iter.hasNext();
            ) {
            Object elem = iter.next();
            if (elem instanceof UPackage) {
                UPackage p = (UPackage) elem;
                // The project model itself has no namespace, so it is excluded; otherwise it would
                // be placed inside itself.
                if ((p.getNamespace() == null) && (p != umlModel))
                    packages.add(p);
            }
        }
        return packages;
    }
}
