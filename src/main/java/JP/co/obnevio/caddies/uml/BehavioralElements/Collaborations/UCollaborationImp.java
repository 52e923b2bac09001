/*
 * Stores a collaboration's represented classifier and operation, its diagram and a list of
 * interactions, and each mutator calls the inherited modify() before the change. The two
 * represented fields are independent, so a collaboration can hold both, either or neither.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import java.util.List;

/**
 * Implementation of UCollaboration.
 */
public class UCollaborationImp extends UClassifierImp implements UCollaboration {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set. setRepresentedClassifier does not clear representedOperation, and the
     * reverse is also true.
     */
    private UClassifier representedClassifier;
    private UOperation representedOperation;
    /**
     * Holds each interaction at most once, judged by equals. addInteraction does not set the
     * interaction's context, so UInteraction.setContext is called separately to link back.
     */
    private List interactionsList = newList();
    private UDiagram diagram;

    @Override
    public UClassifier getRepresentedClassifier() {
        return representedClassifier;
    }

    @Override
    public void setRepresentedClassifier(UClassifier classifier) {
        modify();
        this.representedClassifier = classifier;
    }

    @Override
    public UOperation getRepresentedOperation() {
        return representedOperation;
    }

    @Override
    public void setRepresentedOperation(UOperation operation) {
        modify();
        this.representedOperation = operation;
    }

    @Override
    public List getInteractions() {
        return interactionsList;
    }

    @Override
    public void addInteraction(UInteraction interaction) {
        modify();
        // An interaction already in the list is not added twice, but modify() has still run.
        if (!interactionsList.contains(interaction)) {
            interactionsList.add(interaction);
        }
    }

    @Override
    public void removeInteraction(UInteraction interaction) {
        modify();
        interactionsList.remove(interaction);
    }

    @Override
    public UDiagram getDiagram() {
        return diagram;
    }

    @Override
    public void setDiagram(UDiagram diagram) {
        modify();
        this.diagram = diagram;
    }

    /** A collaboration made for an interaction diagram has no name of its own. */
    @Override
    protected boolean isNameRequired() {
        return false;
    }
}
