package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

/**
 * Creates a data flow diagram (an activity diagram of the data flow kind) in the element selected
 * in the structure tree, or in the project model. Subclasses choose the parent and the diagram
 * ({@link #getParentModel}, {@link #createDataFlowDiagram}) and may link the new diagram to a
 * process in the same transaction ({@link #linkSubactivityState}).
 */
public class CreateDataFlowDiagramFromPrjCommand extends CreateActivityDiagramFromPrjCommand {

    @Override
    protected UModelElement createElement() {
        return getParentModel();
    }

    /** The element the new diagram is created in when the selection cannot own it. */
    protected UModelElement getParentModel() {
        return ModelAccess.getProjectModel();
    }

    @Override
    protected UDiagram newDiagram(EntityStore store, UModelElement owner) {
        return createDataFlowDiagram(store, owner);
    }

    /** Creates the new data flow diagram in the owner (null: nothing is created). */
    protected UDiagram createDataFlowDiagram(EntityStore store, UModelElement owner) {
        // A DFD keeps the activity diagram type; the tag marks it (ObjectFlowStateUtil.isDataFlowDiagram).
        UDiagram diagram = super.newDiagram(store, owner);
        new SimpleModelElement(store, diagram).setTaggedValue(ClassifierTypes.TAG_DFD, "true");
        return diagram;
    }

    /** The label followed by the first number no other diagram of the project uses. */
    @Override
    protected String getDiagramName() {
        return CreateClassDiagramFromPrjCommand.unusedDiagramName("uml.dataflow_diagram.label", "DataFlowDiagram");
    }

    /** Links the new diagram inside the transaction that created it. */
    @Override
    protected void prepareStore(EntityStore doc) {
        super.prepareStore(doc);
        if (getDiagram() != null) {
            try {
                linkSubactivityState();
            } catch (IllegalModelTypeException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
    }

    @Override
    protected void onDiagramCreated(UDiagram diagram) {
        super.onDiagramCreated(diagram);
        if (diagram != null) {
            clearSelection(diagram);
        }
    }

    /** Links the new diagram to the process it details; nothing by default. */
    protected void linkSubactivityState() throws IllegalModelTypeException {
    }

    /** Clears the selection that led to the new diagram; nothing by default. */
    protected void clearSelection(UDiagram newDiagram) {
    }

    /** The diagram created by this command, or null. */
    protected UDiagram getDiagram() {
        return getCurrentDiagram();
    }
}
