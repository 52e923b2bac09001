package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActor;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import java.util.Iterator;
import java.util.Map;

/**
 * Creates classifiers (classes, actors, use cases, interfaces, components, ER entities,
 * requirements...) in a namespace, and gives new classifier presentations their default look.
 * A null name gives the new classifier the kind's label followed by the first number that no
 * other element of the namespace uses (for example "Class0", "Class1").
 */
public class ClassifierFactory {

    private ClassifierFactory() {
    }

    // ---- model elements ----

    /** Creates a class. */
    public static UClassifier createClass(EntityStore store, UNamespace namespace, String name) {
        SimpleClass sc = new SimpleClass(store);
        UClassifier c = sc.createClass(namespace);
        sc.setName(nameOrDefault(namespace, name, "uml.class.label", "Class"));
        return c;
    }

    /** Creates a plain classifier (no stereotype). */
    public static UClassifier createClassifier(EntityStore store, UNamespace namespace, String name) {
        SimpleClassifier sc = new SimpleClassifier(store);
        return sc.createClassifier(namespace, nameOrDefault(namespace, name, "uml.classifier.label", "Classifier"));
    }

    /**
     * The classifier of the name in the namespace (anywhere in the project when no namespace is
     * given), created as a class (in the project model when no namespace is given) when there
     * is none.
     */
    public static UClassifier getOrCreateClassifier(EntityStore store, UNamespace namespace,
            String name) {
        UClassifier found = namespace == null ? ModelAccess.findClassifier(name)
                : ModelAccess.findClassifier(namespace, name);
        if (found != null) {
            return found;
        }
        UNamespace owner = namespace != null ? namespace : ModelAccess.getProjectModel(store);
        return createClass(store, owner, name);
    }

    /** Creates an actor. */
    public static UClassifier createActor(EntityStore store, UNamespace namespace, String name) {
        return new SimpleActor(store).createActor(namespace,
                nameOrDefault(namespace, name, "uml.actor.label", "Actor"));
    }

    /** Creates a business actor: an actor with the stereotype "business actor". */
    public static UClassifier createBusinessActor(EntityStore store, UNamespace namespace, String name) {
        SimpleActor sa = new SimpleActor(store);
        UClassifier c = sa.createActor(namespace,
                nameOrDefault(namespace, name, "uml.business_actor.label", "BusinessActor"));
        sa.addStereotype("business actor");
        return c;
    }

    /** Creates a use case. */
    public static UClassifier createUseCase(EntityStore store, UNamespace namespace, String name) {
        return new SimpleUseCase(store).createUseCase(namespace,
                nameOrDefault(namespace, name, "uml.usecase.label", "UseCase"));
    }

    /** Creates an interface. */
    public static UClassifier createInterface(EntityStore store, UNamespace namespace, String name) {
        String n = name != null ? name : generateName(store, namespace);
        return new SimpleInterface(store).createInterface(namespace, n);
    }

    /** The default name of a new interface of the namespace. */
    public static String generateName(EntityStore store, UNamespace namespace) {
        return uniqueName(namespace, label("uml.interface.label", "Interface"));
    }

    /** Creates a component with a default name. */
    public static UClassifier createComponent(EntityStore store, UNamespace namespace) {
        return createComponent(store, namespace, null);
    }

    /** Creates a component. */
    public static UClassifier createComponent(EntityStore store, UNamespace namespace, String name) {
        return new SimpleComponent(store).createComponent(namespace,
                nameOrDefault(namespace, name, "uml.component.label", "Component"));
    }

    /** Creates a node with a default name. */
    public static UClassifier createNode(EntityStore store, UNamespace namespace) {
        return createNode(store, namespace, null);
    }

    /** Creates a node. */
    public static UClassifier createNode(EntityStore store, UNamespace namespace, String name) {
        return new SimpleNode(store).createNode(namespace,
                nameOrDefault(namespace, name, "uml.node.label", "Node"));
    }

    /** Creates an artifact with a default name. */
    public static UClassifier createArtifact(EntityStore store, UNamespace namespace) {
        return createArtifact(store, namespace, null);
    }

    /** Creates an artifact. */
    public static UClassifier createArtifact(EntityStore store, UNamespace namespace, String name) {
        return new SimpleArtifact(store).createArtifact(namespace,
                nameOrDefault(namespace, name, "uml.artifact.label", "Artifact"));
    }

    /** Creates an entity class (a class with the stereotype "entity") with a default name. */
    public static UClassifier createEntity(EntityStore store, UNamespace namespace) {
        return createEntity(store, namespace, null);
    }

    /** Creates an entity class (a class with the stereotype "entity"). */
    public static UClassifier createEntity(EntityStore store, UNamespace namespace, String name) {
        return createStereotypedClass(store, namespace, name, "entity", "uml.entity.label", "Entity");
    }

    /** Creates a boundary class (a class with the stereotype "boundary"). */
    public static UClassifier createBoundary(EntityStore store, UNamespace namespace) {
        return createStereotypedClass(store, namespace, null, "boundary", "uml.boundary.label", "Boundary");
    }

    /** Creates a control class (a class with the stereotype "control"). */
    public static UClassifier createControl(EntityStore store, UNamespace namespace) {
        return createStereotypedClass(store, namespace, null, "control", "uml.control.label", "Control");
    }

    /** Creates a business worker (a class with the stereotype "business worker"). */
    public static UClassifier createBusinessWorker(EntityStore store, UNamespace namespace) {
        return createStereotypedClass(store, namespace, null, "business worker",
                "uml.business_worker.label", "BusinessWorker");
    }

    /** Creates a business entity (a class with the stereotype "business entity"). */
    public static UClassifier createBusinessEntity(EntityStore store, UNamespace namespace) {
        return createStereotypedClass(store, namespace, null, "business entity",
                "uml.business_entity.label", "BusinessEntity");
    }

    /** Creates an entity of an ER model. */
    public static UClassifier createEREntity(EntityStore store, UNamespace namespace, String name) {
        return new SimpleEREntity(store).createEntity(namespace,
                nameOrDefault(namespace, name, "uml.er_entity.label", "Entity"));
    }

    /** Creates a data type of an ER model (a classifier marked as ER data type). */
    public static UClassifier createDataType(EntityStore store, UNamespace namespace, String name) {
        SimpleClassifier sc = new SimpleClassifier(store);
        UClassifier c = sc.createClassifier(namespace,
                nameOrDefault(namespace, name, "uml.er_datatype.label", "DataType"));
        sc.setTaggedValue(ClassifierTypes.TAG_ER_DATATYPE, "true");
        return c;
    }

    /** Creates a domain of an ER model (a classifier marked as ER domain). */
    public static UClassifier createDomain(EntityStore store, UNamespace namespace, String name) {
        SimpleClassifier sc = new SimpleClassifier(store);
        UClassifier c = sc.createClassifier(namespace,
                nameOrDefault(namespace, name, "uml.domain.label", "Domain"));
        sc.setIsDomain(true);
        return c;
    }

    /** Creates an external entity of a data flow diagram. */
    public static UClassifier createExternalEntity(EntityStore store, UNamespace namespace, String name) {
        return createTaggedClass(store, namespace, name, ClassifierTypes.TAG_DFD_EXTERNAL_ENTITY,
                "uml.external_entity.label", "ExternalEntity");
    }

    /** Creates a data store of a data flow diagram. */
    public static UClassifier createDataStore(EntityStore store, UNamespace namespace, String name) {
        return createTaggedClass(store, namespace, name, ClassifierTypes.TAG_DFD_DATASTORE,
                "uml.datastore.label", "DataStore");
    }

    /** Creates a requirement: a class with the stereotype "requirement" and an ID and a text. */
    public static UClassifier createRequirement(EntityStore store, UNamespace namespace, String name) {
        SimpleClass sc = new SimpleClass(store);
        UClassifier c = sc.createClass(namespace);
        sc.setName(nameOrDefault(namespace, name, "uml.requirement.label", "Requirement"));
        sc.addStereotype("requirement");
        sc.setTaggedValue(ClassifierTypes.TAG_REQUIREMENT_ID, "");
        sc.setTaggedValue(ClassifierTypes.TAG_REQUIREMENT_TEXT, "");
        // the requirement tables of the namespaces around it get its row
        JP.co.obnevio.caddies.table.ModelElementTableUtilities.updateRelatedRequirementTables(store, c);
        return c;
    }

    /** Creates a test case: a class with the stereotype "testcase" and an ID. */
    public static UClassifier createTestCase(EntityStore store, UNamespace namespace, String name) {
        SimpleClass sc = new SimpleClass(store);
        UClassifier c = sc.createClass(namespace);
        sc.setName(nameOrDefault(namespace, name, "uml.testcase.label", "TestCase"));
        sc.addStereotype("testcase");
        sc.setTaggedValue(ClassifierTypes.TAG_TESTCASE_ID, "");
        return c;
    }

    /** Creates a classifier role (a lifeline) whose base is the given classifier (may be null). */
    public static UClassifierRole createClassifierRole(EntityStore store, UNamespace namespace,
            UClassifier base) {
        SimpleClassifierRole sr = new SimpleClassifierRole(store);
        UClassifierRole role = sr.createClassifierRole(namespace);
        sr.setName("");
        if (base != null) {
            sr.setBase(base);
        }
        return role;
    }

    private static UClassifier createStereotypedClass(EntityStore store, UNamespace namespace,
            String name, String stereotype, String labelKey, String fallback) {
        SimpleClass sc = new SimpleClass(store);
        UClassifier c = sc.createClass(namespace);
        sc.setName(nameOrDefault(namespace, name, labelKey, fallback));
        sc.addStereotype(stereotype);
        return c;
    }

    private static UClassifier createTaggedClass(EntityStore store, UNamespace namespace,
            String name, String tag, String labelKey, String fallback) {
        SimpleClass sc = new SimpleClass(store);
        UClassifier c = sc.createClass(namespace);
        sc.setName(nameOrDefault(namespace, name, labelKey, fallback));
        sc.setTaggedValue(ClassifierTypes.TAG_DFD, "true");
        sc.setTaggedValue(tag, "true");
        return c;
    }

    private static String nameOrDefault(UNamespace namespace, String name, String labelKey,
            String fallback) {
        return name != null ? name : uniqueName(namespace, label(labelKey, fallback));
    }

    private static String label(String key, String fallback) {
        String s = ResourceManager.getInstance().getString(key);
        return s != null ? s : fallback;
    }

    /** The label followed by the first number that no owned element of the namespace uses. */
    private static String uniqueName(UNamespace namespace, String label) {
        for (int i = 0;; i++) {
            String candidate = label + i;
            if (namespace == null || !isNameUsed(namespace, candidate)) {
                return candidate;
            }
        }
    }

    private static boolean isNameUsed(UNamespace namespace, String name) {
        for (Iterator it = namespace.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModelElement && name.equals(((UModelElement) o).getNameString())) {
                return true;
            }
        }
        return false;
    }

    // ---- presentations ----

    /**
     * Gives a new presentation the visibility options and styles of the settings and, when the
     * settings ask for it, the default size of its kind.
     */
    public static void initPresentation(IUPresentation presentation) {
        if (presentation == null) {
            return;
        }
        PresentationInitializer.initialize(presentation);
        applyConfiguredSize(presentation);
    }

    /** Like {@link #initPresentation(IUPresentation)}, with the diagram's visibility styles. */
    public static void initPresentation(UDiagram diagram, IUPresentation presentation) {
        if (presentation == null) {
            return;
        }
        PresentationInitializer.initializeOnDiagram(presentation, diagram);
        applyConfiguredSize(presentation);
    }

    /** Gives a label presentation the default width and height of its kind. */
    public static void applyDefaultSize(IUPresentation presentation) {
        if (presentation instanceof ILabelPresentation) {
            ILabelPresentation label = (ILabelPresentation) presentation;
            label.setWidth(label.getDefaultWidth());
            label.setHeight(label.getDefaultHeight());
        }
    }

    private static void applyConfiguredSize(IUPresentation presentation) {
        if (!(presentation instanceof IRectPresentation) || presentation.getDiagram() == null) {
            return;
        }
        DefaultSize size = new DefaultSize(presentation);
        if (size.getDefaultUse()) {
            IRectPresentation rect = (IRectPresentation) presentation;
            rect.setWidth(size.getDefaultWidth());
            rect.setHeight(size.getDefaultHeight());
        }
    }

    /** Applies the class diagram's initial visibility styles to a classifier presentation. */
    public static void applyClassifierVisibilities(IClassifierPresentation p, Map styleMap) {
        Boolean b;
        if ((b = style(styleMap, "class.attribute_visibility")) != null) {
            p.setAllAttributeVisibility(b.booleanValue());
        }
        if ((b = style(styleMap, "class.operation_visibility")) != null) {
            p.setAllOperationVisibility(b.booleanValue());
        }
        if ((b = style(styleMap, "class.attribute_type_visibility")) != null) {
            p.setAttributeTypeVisibility(b.booleanValue());
        }
        if ((b = style(styleMap, "class.attribute_init_value_visibility")) != null) {
            p.setAttributeInitValueVisibility(b.booleanValue());
        }
        if ((b = style(styleMap, "class.visibility_kind_visibility")) != null) {
            p.setVisibilityKindVisibility(b.booleanValue());
        }
        if ((b = style(styleMap, "class.parameter_visibility")) != null) {
            p.setParameterVisibility(b.booleanValue());
        }
        if ((b = style(styleMap, "class.parameter_type_visibility")) != null) {
            p.setParameterTypeVisibility(b.booleanValue());
        }
        if ((b = style(styleMap, "class.return_type_visibility")) != null) {
            p.setReturnTypeVisibility(b.booleanValue());
        }
    }

    /** Applies the requirement diagram's initial visibility styles to a requirement. */
    public static void applyRequirementVisibilities(IRequirementPresentation p, Map styleMap) {
        Boolean b;
        if ((b = style(styleMap, "requirement.id_visibility")) != null) {
            p.setRequirementIdVisibility(b.booleanValue());
        }
        if ((b = style(styleMap, "requirement.text_visibility")) != null) {
            p.setRequirementTextVisibility(b.booleanValue());
        }
        if ((b = style(styleMap, "requirement.text_id_block_visibility")) != null) {
            p.setRequirementTextIDBlockVisibility(b.booleanValue());
        }
    }

    /** Applies the requirement diagram's initial visibility styles to a test case. */
    public static void applyTestCaseVisibilities(ITestCasePresentation p, Map styleMap) {
        Boolean b = style(styleMap, "testcase.detail_block_visibility");
        if (b != null) {
            p.setTestcaseDetailBlockVisibility(b.booleanValue());
        }
    }

    private static Boolean style(Map styleMap, String key) {
        Object v = styleMap == null ? null : styleMap.get(key);
        return v == null ? null : Boolean.valueOf(String.valueOf(v));
    }

    /** The diagram of the current diagram editor, or null. */
    public static UDiagram getCurrentDiagram() {
        if (AppContext.application == null) {
            return null;
        }
        DiagramView view = AppContext.application.getCurrentDiagramView();
        return view == null ? null : view.getDiagram();
    }
}
