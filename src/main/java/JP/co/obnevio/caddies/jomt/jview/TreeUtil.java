package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.Map;

/**
 * Builds the nodes of the structure tree: the node of a model element with the model type that
 * decides its place among its siblings.
 */
public class TreeUtil {

    /** Diagram types and the model types of their nodes. */
    private static final String[][] DIAGRAM_TYPES = {
        {"Class Diagram", "class diagram"},
        {"UseCase Diagram", "usecase diagram"},
        {"Sequence Diagram", "sequence diagram"},
        {"Collaboration Diagram", "collaboration diagram"},
        {"Communication Diagram", "collaboration diagram"},
        {"StateChart Diagram", "statechart diagram"},
        {"Statemachine Diagram", "statechart diagram"},
        {"Activity Diagram", "activity diagram"},
        {"Component Diagram", "component diagram"},
        {"Deployment Diagram", "deployment diagram"},
        {"CompositeStructure Diagram", "compositestructure diagram"},
        {"FlowChart Diagram", "flowchart diagram"},
        {"DataFlow Diagram", "dataflow diagram"},
        {"Requirement Diagram", "requirement diagram"},
        {"ER Diagram", "er diagram"},
        {"MindMap", "mindmap"},
    };

    public TreeUtil() {
    }

    protected JomtTreeNode createNewNode(PresentationHolder holder) {
        return new JomtTreeNode(holder);
    }

    /**
     * The node of a model element, or null when the element has no node of its own.
     *
     * @param condition the display options of the tree (may be null)
     */
    public JomtTreeNode createTreeNode(Map condition, UModelElement element) {
        if (element == null) {
            return null;
        }
        JomtTreeNode node = createNewNode(new PresentationHolder(element));
        if (element instanceof UDiagram) {
            UDiagram diagram = (UDiagram) element;
            setDiagramNodeType(node, ObjectFlowStateUtil.isDataFlowDiagram(diagram)
                    ? ObjectFlowStateUtil.DATA_FLOW_DIAGRAM
                    : diagram.getDiagramType() != null ? diagram.getDiagramType() : "");
            return node;
        }
        String type = typeOf(element);
        if (type == null) {
            return null;
        }
        node.setModelType(type);
        return node;
    }

    private static String typeOf(UModelElement element) {
        if (element instanceof UCollaboration || element instanceof UClassifierRole) {
            // the collaboration of an interaction diagram and its lifelines show on the diagram only
            return null;
        }
        if (element instanceof USubsystem) {
            return "subsystem";
        }
        if (element instanceof UModel) {
            return "model";
        }
        if (element instanceof UPackage) {
            return "package";
        }
        if (element instanceof UTemplateParameter) {
            return "template parameter";
        }
        if (element instanceof ERAttribute) {
            return "erattribute";
        }
        if (element instanceof UAssociationEnd) {
            return ((UAssociationEnd) element).isComposite() ? "association end" : null; // a part only
        }
        if (element instanceof UAttribute) {
            // an attribute is a property too; its node keeps the order of the class's attributes
            return "attribute";
        }
        if (element instanceof UPort || element instanceof UProperty) {
            return "part";
        }
        if (element instanceof UOperation) {
            return "method";
        }
        if (element instanceof UParameter) {
            return "parameter";
        }
        if (element instanceof EREntity) {
            return "erentity";
        }
        if (element instanceof UUseCase) {
            return "usecase";
        }
        if (element instanceof UInterface) {
            return "interface";
        }
        if (element instanceof UComponent) {
            return "component";
        }
        if (element instanceof UNode) {
            return "node";
        }
        if (element instanceof UArtifact) {
            return "artifact";
        }
        if (element instanceof UClassifier) {
            return "class";
        }
        if (element instanceof UStateVertex && !(element instanceof UObjectFlowState)
                && ((UStateVertex) element).getContainer() != null) {
            // the state vertexes of a state machine or activity diagram, under their diagram or the
            // region that holds them (an object flow state shows as its type)
            return "state";
        }
        return null;
    }

    /** Sets the model type of a diagram node from the diagram type. */
    public void setDiagramNodeType(JomtTreeNode node, String diagramType) {
        for (int i = 0; i < DIAGRAM_TYPES.length; i++) {
            if (DIAGRAM_TYPES[i][0].equals(diagramType)) {
                node.setModelType(DIAGRAM_TYPES[i][1]);
                return;
            }
        }
        node.setModelType("class diagram");
    }
}
