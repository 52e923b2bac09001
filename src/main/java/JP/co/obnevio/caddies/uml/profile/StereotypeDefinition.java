package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.golf.util.IdGenerator;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import java.io.Serializable;
import java.util.Observable;
import java.util.Properties;

/**
 * A stereotype definition of a UML profile: a custom icon for the elements of a metamodel kind
 * with a stereotype. Identified by its uuid (the icon id of the presentations drawn with it,
 * notation type 2); stereotype = the stereotype name it applies to; metaModel = the kind of model
 * elements (the *_INT constants); iconContent = the icon (an image path, resource name or
 * inline SVG text); definition = the base class name / description.
 * Observers are told of edits by notifyObservers() after setChanged (done by every setter).
 */
public class StereotypeDefinition extends Observable implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int ALL_INT = 0;
    public static final int CLASS_INT = 1;
    public static final int ACTION_STATE_INT = 2;
    public static final int USE_CASE_INT = 3;
    public static final int COMPONENT_INT = 4;
    public static final int NODE_INT = 5;
    public static final int ARTIFACT_INT = 6;
    public static final int OBJECT_INT = 7;
    public static final int CLASSIFIER_ROLE_INT = 8;
    public static final int OBJECT_FLOW_STATE_INT = 9;

    private final String uuid;
    private String stereotype = "";
    private int metaModel = CLASS_INT;
    private String iconContent = "";
    private String definition = "";

    /**
     * A new definition with a new uuid, named as new elements are: "stereotype" and the first
     * number no definition has.
     */
    public StereotypeDefinition() {
        this(IdGenerator.generateId());
        for (int i = 0; stereotype.equals(uuid); i++) {
            if (UMLProfileManager.instance().getStereotypeDefinition("stereotype" + i) == null) {
                stereotype = "stereotype" + i;
            }
        }
    }

    /** A definition with the given uuid (key); its stereotype is the key until set. */
    public StereotypeDefinition(String uuid) {
        this.uuid = uuid;
        this.stereotype = uuid == null ? "" : uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getStereotype() {
        return stereotype;
    }

    public void setStereotype(String stereotype) {
        this.stereotype = stereotype == null ? "" : stereotype;
        setChanged();
    }

    public int getMetaModel() {
        return metaModel;
    }

    public void setMetaModel(int metaModel) {
        this.metaModel = metaModel;
        setChanged();
    }

    public String getIconContent() {
        return iconContent;
    }

    public void setIconContent(String iconContent) {
        this.iconContent = iconContent == null ? "" : iconContent;
        setChanged();
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition == null ? "" : definition;
        setChanged();
    }

    /** Whether the model element is of the metamodel kind of the definition. */
    public boolean isTargetModel(UElement model) {
        switch (metaModel) {
        case ALL_INT:
            return model != null;
        case ACTION_STATE_INT:
            return model instanceof UActionState;
        case USE_CASE_INT:
            return model instanceof UUseCase;
        case COMPONENT_INT:
            return model instanceof UComponent;
        case NODE_INT:
            return model instanceof UNode;
        case ARTIFACT_INT:
            return model instanceof UArtifact;
        case OBJECT_INT:
            return model instanceof UInstance;
        case CLASSIFIER_ROLE_INT:
            return model instanceof UClassifierRole;
        case OBJECT_FLOW_STATE_INT:
            return model instanceof UObjectFlowState;
        case CLASS_INT:
        default:
            return model instanceof UClassifier && !(model instanceof UUseCase) && !(model instanceof UComponent)
                    && !(model instanceof UNode) && !(model instanceof UArtifact) && !(model instanceof UClassifierRole);
        }
    }

    /**
     * Whether the icon can be used for the model element with the stereotype (null: any) on the
     * diagram: the element is of the metamodel kind and the stereotype is the definition's.
     */
    public boolean isValidIcon(UElement model, UDiagram diagram, String stereotype) {
        if (!isTargetModel(model)) {
            return false;
        }
        return stereotype == null || stereotype.equals(this.stereotype);
    }

    /** The definition as properties (stored in the project). */
    public Properties toProperties() {
        Properties p = new Properties();
        p.setProperty("stereotype", stereotype);
        p.setProperty("metaModel", String.valueOf(metaModel));
        p.setProperty("iconContent", iconContent);
        p.setProperty("definition", definition);
        return p;
    }

    /** A definition read back from its properties. */
    public static StereotypeDefinition fromProperties(String uuid, Properties p) {
        StereotypeDefinition d = new StereotypeDefinition(uuid);
        d.stereotype = p.getProperty("stereotype", uuid);
        try {
            d.metaModel = Integer.parseInt(p.getProperty("metaModel", String.valueOf(CLASS_INT)).trim());
        } catch (NumberFormatException e) {
            d.metaModel = CLASS_INT;
        }
        d.iconContent = p.getProperty("iconContent", "");
        d.definition = p.getProperty("definition", "");
        return d;
    }

    /** Notifies the observers when a setter changed the definition. */
    @Override
    public void notifyObservers() {
        super.notifyObservers();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StereotypeDefinition && uuid != null && uuid.equals(((StereotypeDefinition) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }

    @Override
    public String toString() {
        return stereotype;
    }
}
