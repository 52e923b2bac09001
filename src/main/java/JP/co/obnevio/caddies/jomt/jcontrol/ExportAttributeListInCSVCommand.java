package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 属性一覧をエクスポートするコマンドの実装。
 * 
 * 
 * 
 */
public class ExportAttributeListInCSVCommand extends ExportElementListInCSVCommand {

    @Override
    protected StringBuilder createBuilder() {
        StringBuilder buffer = new StringBuilder();
        // Header labels come from the resource bundle; the three columns are comma-separated and
        // the row ends with a newline.
        buffer.append(ResourceManager.getInstance().getString(
               "projectview.item.attribute.label")
               + ",");
        buffer.append(ResourceManager.getInstance().getString(
               "projectview.item.class.label")
               + ",");
        buffer.append(ResourceManager.getInstance().getString(
               "projectview.item.definition.label")
               + "\n");

        return buffer;
    }

    @Override
    protected boolean usesVisibilityPrefix() {
        return true;
    }

    @Override
    protected List collectElements(List elements) {
        List collected = new ArrayList();
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            // Every entry of the given list is cast to UPackage; any other element type throws
            // ClassCastException.
            UPackage pkg = (UPackage) it.next();
            collectAttributes(pkg.getAllOwnedElements(), collected);
        }
        return collected;
    }

    /**
     * 属性一覧を収集します。
     * 
     * @param elements 収集対象となる要素を保持する集合
     * @param attributes 収集した要素の集合
     * @return 収集した要素の集合
     */
    private List collectAttributes(List elements, List attributes) {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            UModelElement element = (UModelElement) it.next();
            if (element instanceof UNamespace) {
                // Nested packages are skipped and not descended into.
                if (element instanceof UPackage) {
                    continue;
                } else if (element instanceof UClassifier) {
                    // These classifier kinds contribute no attributes, and nothing they own is
                    // visited either.
                    if (element instanceof UUseCase
                            || element instanceof UArtifact
                            || element instanceof UClassifierInState
                            || element instanceof UClassifierRole
                            || element instanceof UDataType
                            || element instanceof UComponent
                            || element instanceof UNode
                            || element instanceof USignal
                            || element instanceof UCollaboration) {
                        continue;
                    }
                    // All structural features are added in the order the classifier returns them.
                    attributes.addAll(((UClassifier) element)
                            .getStructuralFeatures());
                    List association = ((UClassifier) element)
                            .getAllOwnedElements();
                    if (association != null) {
                        // Recursion into the classifier's owned elements picks up the attributes
                        // of nested classifiers; owned elements that are not namespaces are
                        // ignored.
                        collectAttributes(association, attributes);
                    }
                }
            }
        }

        return attributes;
    }

}
