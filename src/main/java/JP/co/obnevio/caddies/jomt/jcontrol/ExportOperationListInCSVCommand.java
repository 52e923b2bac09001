/*
 * Gathers the behavioral features of classes in a list of packages for the inherited CSV element
 * export, under a three-column localized header. The overridden hooks supply the header, turn on
 * the visibility prefix and return the collected list. collectElements passes each package's owned
 * elements to collectOwnedOperations. That method recurses into nested classifiers, appending to
 * one shared output list.
 */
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
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.ArrayList;
import java.util.List;

public class ExportOperationListInCSVCommand extends
        ExportElementListInCSVCommand {
    @Override
    protected StringBuilder createBuilder() {
        StringBuilder headerBuilder = new StringBuilder();
        headerBuilder.append(ResourceManager.getInstance().getString("projectview.item.operation.label")
                + ",");
        headerBuilder.append(ResourceManager.getInstance().getString("projectview.item.class.label")
                + ",");
        headerBuilder.append(ResourceManager.getInstance().getString("projectview.item.definition.label")
                + "\n");
        return headerBuilder;
    }

    @Override
    protected boolean usesVisibilityPrefix() {
        return true;
    }
    @Override
    protected List collectElements(List allOwnedElements) {
        List out = new ArrayList();
        for (UPackage p : (List<UPackage>) allOwnedElements) {
            collectOwnedOperations(p.getAllOwnedElements(), out);
        }
        return out;
    }

    /**
     * Skips non-namespaces, plain packages, and classifiers that are use cases, artifacts,
     * classifiers in state, classifier roles, data types, components, nodes, signals or
     * collaborations. Every other classifier adds its behavioral features, as does a subsystem.
     * Classes are then descended into, so nested classes contribute too, but subsystems are not.
     * Returns out itself.
     */
    private List collectOwnedOperations(List allOwnedElements, List out) {
        for (UModelElement e : (List<UModelElement>) allOwnedElements) {
            if (e instanceof UNamespace) {
                if (e instanceof UPackage) {
                    if (!(e instanceof USubsystem)) {
                        continue;
                    }
                } else {
                    if (!(e instanceof UClassifier)) {
                        continue;
                    }
                    if ((e instanceof UUseCase)
                            || (e instanceof UArtifact)
                            || (e instanceof UClassifierInState)
                            || (e instanceof UClassifierRole)
                            || (e instanceof UDataType)
                            || (e instanceof UComponent)
                            || (e instanceof UNode)
                            || (e instanceof USignal)
                            || (e instanceof UCollaboration)) {
                        continue;
                    }
                }
                List ops = ((UClassifier) e).getBehavioralFeatures();
                out.addAll(ops);
                List deep = ((UClassifier) e).getAllOwnedElements();
                if (deep != null
                        && (!(e instanceof USubsystem))) {
                    collectOwnedOperations(deep, out);
                }
            }
        }
        return out;
    }
}
