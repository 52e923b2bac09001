package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts between UML classes and ER entities (and ER entities into data stores): UML classes
 * become entities with ER attributes typed by the ER data type (or domain) of the same name (or
 * by the default ER data type when there is none),
 * associations become relationships and generalizations subtype relationships; entities become
 * classes with attributes typed by the UML type of the same name, relationships associations and
 * subtype relationships generalizations; class diagrams and ER diagrams convert into each other.
 * The direction follows the source: ER entities (and ER diagrams) go to UML, everything else to
 * ER. For entities converted to UML, the name is the logical name (the element name), or the
 * physical name when logical names are not used, or the alias when aliases are used.
 */
public class EntityConverter extends ModelConverter {

    private static final int TO_ER = 0;
    private static final int TO_UML = 1;
    private static final int TO_DATA_STORE = 2;

    private static final String ALIAS = SimpleModelElement.ALIAS1;

    private static final String PHYSICAL_NAME = SimpleModelElement.ALIAS3;

    /** Whether entities converted to UML take their logical names. */
    private final boolean useLogicalName;

    /** Whether entities converted to UML take their aliases. */
    private final boolean useAlias;

    private int direction = TO_ER;

    public EntityConverter(EntityStore store, UNamespace namespace) {
        this(store, namespace, true);
    }

    /** The flag is the logical name choice (entities to classes), and merging when converted together. */
    public EntityConverter(EntityStore store, UNamespace namespace, boolean useLogicalName) {
        this(store, namespace, useLogicalName, false, useLogicalName);
    }

    public EntityConverter(EntityStore store, UNamespace namespace, boolean useLogicalName,
            boolean useAlias, boolean merge) {
        super(store, namespace, merge);
        this.useLogicalName = useLogicalName;
        this.useAlias = useAlias;
    }

    /** Converts a UML class into an ER entity. */
    public UClassifier convertToEntity(UClassifier classifier) {
        direction = TO_ER;
        elementMap = null;
        return super.convert(classifier);
    }

    /** Converts an ER entity into a UML class. */
    public UClassifier toClass(EREntity entity) {
        direction = TO_UML;
        elementMap = null;
        return super.convert(entity);
    }

    /** Converts an ER entity into a data store (of data flow diagrams). */
    public UClassifier toDataStore(UClassifier entity) {
        direction = TO_DATA_STORE;
        elementMap = null;
        return super.convert(entity);
    }

    /** The direction follows the source: entities go to UML, the rest to ER. */
    @Override
    public UClassifier convert(UClassifier source) {
        if (direction != TO_DATA_STORE) {
            int d = source instanceof EREntity ? TO_UML : TO_ER;
            if (d != direction) {
                direction = d;
                elementMap = mapElements(null);
            }
        }
        return super.convert(source);
    }

    @Override
    public void convertDiagrams(Collection diagrams, Map convertedMap) {
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            UDiagram d = (UDiagram) it.next();
            direction = "ER Diagram".equals(d.getDiagramType()) ? TO_UML : TO_ER;
            super.convertDiagrams(Collections.singletonList(d), convertedMap);
        }
    }

    @Override
    protected URelationship convertRelation(UModelElement relation, Map convertedMap) {
        if (direction != TO_DATA_STORE) {
            direction = isERRelation(relation) ? TO_UML : TO_ER;
        }
        return super.convertRelation(relation, convertedMap);
    }

    private static boolean isERRelation(UModelElement relation) {
        return relation instanceof ERRelationship
                || relation instanceof ERSubtypeRelationship;
    }

    @Override
    protected String getConvertedName(UModelElement source) {
        if (direction == TO_ER) {
            return source.getNameString();
        }
        if (useAlias) {
            String alias = taggedValue(source, ALIAS);
            if (alias.length() > 0) {
                return alias;
            }
        }
        if (!useLogicalName) {
            String physical = taggedValue(source, PHYSICAL_NAME);
            if (physical.length() > 0) {
                return physical;
            }
        }
        return source.getNameString();
    }

    private static String taggedValue(UModelElement element, String tag) {
        UTaggedValue tv = element.getTaggedValue(tag);
        return tv == null || tv.getValue() == null || tv.getValue().getBody() == null ? ""
                : tv.getValue().getBody();
    }

    @Override
    protected UClassifier createClassifier(String name) {
        switch (direction) {
        case TO_UML:
            return ClassifierFactory.createClass(entityStore, namespace, name);
        case TO_DATA_STORE:
            return ClassifierFactory.createDataStore(entityStore, namespace, name);
        default:
            return ClassifierFactory.createEREntity(entityStore, namespace, name);
        }
    }

    /** The entity (to ER) or the class (to UML) of the name in the namespace. */
    @Override
    protected UClassifier findMergeTarget(String name) {
        for (Iterator it = namespace.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier && name.equals(((UClassifier) o).getNameString())
                    && (direction == TO_ER ? o instanceof EREntity : !(o instanceof EREntity)
                            && !ClassifierTypes.isERDataType((UClassifier) o)
                            && !ClassifierTypes.isDomain((UClassifier) o))) {
                return (UClassifier) o;
            }
        }
        return null;
    }

    @Override
    protected UClassifier createSecondaryClassifier(String name) {
        return createClassifier(name);
    }

    /** Use cases have no counterpart in ER models. */
    @Override
    protected UUseCase createUseCase(String name) {
        return null;
    }

    /** Entities go into the ER model (its schema; the ER model is made when there is none). */
    @Override
    protected UNamespace resolveNamespace(UNamespace ns) {
        if (direction != TO_ER || ns != null && ModelAccess.isInERModel(ns)) {
            return ns;
        }
        if (ModelAccess.getERModel() == null) {
            CreateERModelCommand command = new CreateERModelCommand();
            command.setUseTransaction(false);
            command.start();
        }
        return ModelAccess.getERSchemaPackage();
    }

    /**
     * The types of the target model by name: the ER data types and domains (to ER), or the UML
     * classifiers that are not ER types (to UML).
     */
    @Override
    protected Map mapElements(Collection classifiers) {
        Map result = new HashMap();
        for (Iterator it = entityStore.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof UClassifier) || o instanceof EREntity) {
                continue;
            }
            UClassifier c = (UClassifier) o;
            boolean erType = ClassifierTypes.isERDataType(c) || ClassifierTypes.isDomain(c);
            if (erType == (direction == TO_ER)) {
                result.put(c.getNameString(), c);
            }
        }
        return result;
    }

    @Override
    protected void ensureUniqueName(UModelElement element) {
        String name = element.getNameString();
        UNamespace ns = element.getNamespace();
        for (int i = 0; i < 100 && ns != null; i++) {
            try {
                ns.ensureWellFormed();
                return;
            } catch (UMLSemanticsException e) {
                element.setNameString(name + "_" + i);
            }
        }
    }

    @Override
    protected Collection collectElements(UClassifier classifier) {
        return direction == TO_DATA_STORE ? null : new ArrayList(classifier.getStructuralFeatures());
    }

    @Override
    protected boolean isConvertible(UAttribute attr) {
        return attr.getNameString() != null;
    }

    @Override
    protected UClassifier getAttributeType(UAttribute attr) {
        UClassifier type = attr.getType();
        String name = type == null ? null : type.getNameString();
        Object mapped = name == null || elementMap == null ? null : elementMap.get(name);
        if (mapped instanceof UClassifier) {
            return (UClassifier) mapped;
        }
        if (direction == TO_UML) {
            return name == null ? JomtUtilities.getAttrDefType() : JomtUtilities.getAttrDefType(name);
        }
        return ModelAccess.getDefaultERDataType();
    }

    @Override
    protected UAttribute createAttribute(UClassifier owner, UClassifier type, String name) {
        if (direction == TO_ER && owner instanceof EREntity) {
            return new SimpleERAttribute(entityStore).createERAttribute((EREntity) owner, name, type);
        }
        if (type == null) {
            return new SimpleAttribute(entityStore).createAttribute(owner, name);
        }
        return new SimpleAttribute(entityStore).createAttribute(owner, type, name);
    }

    /** The definition, and the primary key flag between ER attributes. */
    @Override
    protected void copyAttribute(UAttribute from, UAttribute to) {
        String definition = from.getDefinitionString();
        if (definition != null && definition.length() > 0) {
            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(to)).setDefinition(definition);
        }
        if (from instanceof ERAttribute
                && to instanceof ERAttribute
                && ((ERAttribute) from).isPrimaryKey()) {
            new SimpleERAttribute(entityStore, to).setPrimaryKey(true);
        }
    }

    @Override
    protected URelationship createRelationship(UClassifier source, UClassifier target) {
        if (direction == TO_ER && source instanceof EREntity && target instanceof EREntity) {
            return new SimpleERRelationship(entityStore).createERRelationship(
                    new EREntity[] { (EREntity) source, (EREntity) target });
        }
        if (direction == TO_UML) {
            return new SimpleAssociation(entityStore).createAssociation(namespace,
                    new UClassifier[] { source, target });
        }
        return null;
    }

    @Override
    protected URelationship createSecondaryRelationship(UClassifier source, UClassifier target) {
        if (direction == TO_ER && source instanceof EREntity && target instanceof EREntity) {
            return new SimpleERSubtypeRelationship(entityStore).createERSubtypeRelationship(
                    (EREntity) target, (EREntity) source);
        }
        if (direction == TO_UML) {
            return new SimpleGeneralization(entityStore).createGeneralization(target, source);
        }
        return null;
    }

    /** The name of the association. */
    @Override
    protected void copyAssociation(UAssociation from, UAssociation to) {
        String name = getConvertedName(from);
        if (name != null && name.length() > 0) {
            to.setNameString(name);
        }
    }

    /** The definition; converted to ER with physical names, the name is the physical name too. */
    @Override
    protected void copyElementProperties(UModelElement from, UModelElement to) {
        SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(to);
        String definition = from.getDefinitionString();
        if (definition != null && definition.length() > 0) {
            simple.setDefinition(definition);
        }
        if (direction == TO_ER && !useLogicalName) {
            simple.setAlias3(to.getNameString());
        }
    }

    /** The stereotypes of the source that the target has not. */
    @Override
    protected void copyAdditionalProperties(UModelElement from, UModelElement to) {
        SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(to);
        for (Iterator it = new ArrayList(from.getStereotypes()).iterator(); it.hasNext();) {
            String name = ((UStereotype) it
                    .next()).getNameString();
            if (name != null && !"actor".equals(name) && !hasStereotype(to, name)) {
                simple.addStereotype(name);
            }
        }
    }

    private static boolean hasStereotype(UModelElement element, String name) {
        for (Iterator it = element.getStereotypes().iterator(); it.hasNext();) {
            if (name.equals(((UStereotype) it
                    .next()).getNameString())) {
                return true;
            }
        }
        return false;
    }

    /** The tagged values, except hyperlinks, the data flow kinds and the aliases. */
    @Override
    protected void copyTaggedValues(UModelElement from, UModelElement to) {
        SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(to);
        for (Iterator it = new ArrayList(from.getTaggedValue()).iterator(); it.hasNext();) {
            UTaggedValue tv = (UTaggedValue) it.next();
            String tag = tv.getTag() == null ? null : tv.getTag().getName();
            if (tag == null || tag.equals("jude.hyperlink") || ClassifierTypes.isTaggedValueForDFD(tv)
                    || tag.equals(ALIAS) || tag.equals(PHYSICAL_NAME) || to.getTaggedValue(tag) != null) {
                continue;
            }
            simple.addTaggedValue(tag, tv.getValue() == null ? "" : tv.getValue().getBody());
        }
    }

    @Override
    protected UDiagram createDiagram(String name) {
        if (direction == TO_DATA_STORE) {
            return null;
        }
        UDiagram d;
        if (direction == TO_ER) {
            UNamespace erNamespace = resolveNamespace(namespace);
            SimpleERDiagram simple = new SimpleERDiagram(entityStore);
            d = simple.createDiagram(erNamespace);
            simple.setDiagramType("ER Diagram");
        } else {
            SimpleDiagram simple = new SimpleDiagram(entityStore);
            d = simple.createDiagram(namespace);
            simple.setDiagramType("Class Diagram");
        }
        d.setNameString(name);
        return d;
    }

    @Override
    protected IClassifierPresentation createClassifierPresentation() {
        return direction == TO_ER ? new EREntityPresentation() : new ClassifierPresentation();
    }

    @Override
    protected IBinaryRelationPresentation createRelationPresentation() {
        return direction == TO_ER ? new ERRelationshipPresentation() : new AssociationPresentation();
    }

    @Override
    protected IBinaryRelationPresentation createSecondaryRelationPresentation() {
        return direction == TO_ER ? new ERSubtypeRelationshipPresentation()
                : new GeneralizationPresentation();
    }
}
