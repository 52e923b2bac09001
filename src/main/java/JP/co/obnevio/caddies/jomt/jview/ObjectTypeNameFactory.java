/*
 * Chooses a resource key for a model element, or for the model behind a presentation, through a
 * chain of instanceof tests, then looks that key up in the resource manager. When the lookup fails
 * or finds no text, a readable kind is built from the key itself. getTypeOfElement joins the two
 * steps: keyOf picks the key and getTitle resolves it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

/**
 * Gives the localized name of the kind of an element ("Class", "Package", ...).
 */
public class ObjectTypeNameFactory {

    /**
     * Every member is static, so instances are not needed.
     */
    protected ObjectTypeNameFactory() {
    }

    /**
     * The localized label of the resource key; with isPlugin the text is given to plug-ins, which
     * get the key itself when no resource has it.
     */
    protected static String getTitle(String key, boolean isPlugin) {
        // A RuntimeException from the lookup counts as a missing resource, so the fallback below
        // still gives a label.
        String text = null;
        try {
            text = ResourceManager.getInstance().getString(key);
        } catch (RuntimeException e) {
            text = null;
        }
        // Null and "" both count as missing. Plug-ins get the raw key; everything else gets the
        // kind built by kindFromKey.
        if (text == null || text.length() == 0) {
            return isPlugin ? key : kindFromKey(key);
        }
        return text;
    }

    /** "uml.class.label" -> "class". */
    private static String kindFromKey(String key) {
        // Example: "uml.tagged_value.label" drops "uml." to give "tagged_value.label", loses
        // ".label" to give "tagged_value", and ends as "tagged value". Only the first segment is
        // dropped. A key without a dot keeps its whole text.
        String kind = key;
        int dot = kind.indexOf('.');
        if (dot >= 0) {
            kind = kind.substring(dot + 1);
        }
        if (kind.endsWith(".label")) {
            kind = kind.substring(0, kind.length() - ".label".length());
        }
        return kind.replace('_', ' ');
    }

    /**
     * The localized kind of the element (a presentation gives the kind of its model).
     *
     * @param isAbbreviation true for the short form used in lists
     */
    public static String getTypeOfElement(Object element, boolean isAbbreviation) {
        // A presentation whose model is null is looked up as itself.
        Object target = element;
        if (target instanceof IUPresentation && ((IUPresentation) target).getModel() != null) {
            target = ((IUPresentation) target).getModel();
        }
        // isPlugin is false here, so a missing resource falls back to the kind derived from the
        // key.
        return getTitle(keyOf(target), false);
    }

    /**
     * The tests run in order and the first match wins. An element that is an instance of several
     * tested types gets the key of the earliest one, so a reordering changes labels.
     */
    private static String keyOf(Object e) {
        if (e instanceof UDiagram) {
            return "uml.diagram.label";
        }
        if (e instanceof UModel) {
            return "uml.model.label";
        }
        if (e instanceof USubsystem) {
            return "uml.subsystem.label";
        }
        if (e instanceof UPackage) {
            return "uml.package.label";
        }
        if (e instanceof EREntity) {
            return "er.entity.label";
        }
        if (e instanceof ERAttribute) {
            return "er.attribute.label";
        }
        if (e instanceof UUseCase) {
            return "uml.usecase.label";
        }
        if (e instanceof UInterface) {
            return "uml.interface.label";
        }
        if (e instanceof UComponent) {
            return "uml.component.label";
        }
        if (e instanceof UNode) {
            return "uml.node.label";
        }
        if (e instanceof UPort) {
            return "uml.port.label";
        }
        if (e instanceof UAssociationEnd) {
            return "uml.association_end.label";
        }
        if (e instanceof UAttribute) {
            return "uml.attribute.label";
        }
        if (e instanceof UOperation) {
            return "uml.operation.label";
        }
        if (e instanceof UAssociation) {
            return "uml.association.label";
        }
        if (e instanceof UGeneralization) {
            return "uml.generalization.label";
        }
        if (e instanceof UDependency) {
            return "uml.dependency.label";
        }
        if (e instanceof UConnector) {
            return "uml.connector.label";
        }
        if (e instanceof UTaggedValue) {
            return "uml.tagged_value.label";
        }
        // Any classifier not caught by the tests above gets the class label.
        if (e instanceof UClassifier) {
            return "uml.class.label";
        }
        // Anything else, null included (instanceof is false for null), gets the generic model
        // element label.
        return "uml.model_element.label";
    }
}
