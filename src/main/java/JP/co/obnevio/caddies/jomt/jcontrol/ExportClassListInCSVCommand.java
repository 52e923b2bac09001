/*
 * Supplies the class-list variant of the CSV element-list export. createBuilder writes the header
 * row of class, namespace and definition labels. collectElements gathers, from the owned elements
 * of each given package, the classifiers treated as classes, recursing into each accepted
 * classifier's owned elements for nested classes. Classifiers of several UML kinds are left out
 * along with their contents, as are those that ClassifierTypes marks as external entities, data
 * stores, requirements or test cases.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * クラス一覧をエクスポートするコマンドの実装。
 * 
 * 
 * 
 */
public class ExportClassListInCSVCommand extends ExportElementListInCSVCommand {

    @Override
    protected StringBuilder createBuilder() {
        StringBuilder buffer = new StringBuilder();
        // Header labels come from the resource bundle; the three columns are comma-separated and
        // the row ends with a newline.
        buffer.append(ResourceManager.getInstance().getString(
                "projectview.item.class.label")
                + ",");
        buffer.append(ResourceManager.getInstance()
                .getString("projectview.item.namespace.label")
                + ",");
        buffer.append(ResourceManager.getInstance().getString(
                "projectview.item.definition.label")
                + "\n");
        return buffer;
    }

    @Override
    protected List collectElements(List elements) {
        List collected = new ArrayList();
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            // Every entry of the given list is cast to UPackage; any other element type throws
            // ClassCastException.
            UPackage pkg = (UPackage) it.next();
            collectClasses(pkg.getAllOwnedElements(), collected);
        }
        return collected;
    }

    /**
     * クラスとして扱われる要素を収集します。
     * 
     * @param elements 収集対象となる要素を保持する集合
     * @param classes 収集した要素の集合
     * @return 収集した要素の集合
     */
    private List collectClasses(List elements, List classes) {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            UModelElement element = (UModelElement) it.next();
            if (element instanceof UNamespace) {
                // Nested packages are skipped and not descended into, so classes inside them are
                // not collected through this branch.
                if (element instanceof UPackage) {
                    continue;
                } else if (element instanceof UClassifier) {
                    // Besides the excluded UML kinds, classifiers that ClassifierTypes identifies
                    // as external entities, data stores, requirements or test cases are skipped
                    // together with everything they own.
                    if (element instanceof UUseCase
                            || element instanceof UArtifact
                            || element instanceof UClassifierInState
                            || element instanceof UClassifierRole
                            || element instanceof UDataType
                            || element instanceof UComponent
                            || element instanceof UNode
                            || element instanceof USignal
                            || element instanceof UCollaboration 
                            || ClassifierTypes.isExternalEntity(
                            		(UClassifier)element)
                            || ClassifierTypes.isDataStore(
                            		(UClassifier)element)
                            || ClassifierTypes.isRequirement(
                            		(UClassifier)element)
                            || ClassifierTypes.isTestCase(
                            		(UClassifier)element)) {
                        continue;
                    }
                    // A class is added before its nested classes, giving pre-order: an outer class
                    // C owning an inner class D yields C, then D.
                    classes.add(element);
                    List association = ((UClassifier) element)
                            .getAllOwnedElements();
                    if (association != null) {
                        // Recursion applies the same filters to the nested elements, so an
                        // excluded kind inside a class is skipped too.
                        collectClasses(association, classes);
                    }
                }
            }
        }
        // The same list passed in is returned, after every accepted class has been appended to it.
        return classes;
    }
}
