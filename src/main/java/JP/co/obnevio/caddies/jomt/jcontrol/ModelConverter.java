package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationInitializer;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEditable;

/**
 * Converts classifiers, their relations and diagrams of one kind of model into another (UML
 * classes and ER entities, data stores, external entities). The conversion is a template: each
 * source classifier becomes a new classifier (or use case, or the classifier made for an actor)
 * in the target namespace, with a unique name, the source's tagged values and properties and
 * its convertible attributes; associations and generalizations between converted classifiers
 * become the target's relationships; a diagram becomes a diagram of the target kind with the
 * converted classifiers at the same places and the converted relations between them. The
 * subclasses say what is made of each part (a hook returning null leaves the part out). It runs
 * in the caller's transaction of the store.
 */
public abstract class ModelConverter {

    protected final EntityStore entityStore;

    /** The namespace the converted elements go to. */
    protected UNamespace namespace;

    /**
     * Whether the classifiers converted together (convertClassifiers) merge into the classifiers
     * of the target kind that have their names already (see {@link #findMergeTarget}).
     */
    protected final boolean merge;

    /** Set while convertClassifiers runs with merging. */
    private boolean merging;

    /** What {@link #mapElements(Collection)} prepared for the conversion. */
    protected Map elementMap;

    /** Source relation to converted relation. */
    protected final Map convertedRelations = new HashMap();

    /** Source elements of converted diagrams that were not converted. */
    protected final List unconverted = new ArrayList();

    protected ModelConverter(EntityStore entityStore, UNamespace namespace, boolean merge) {
        this.entityStore = entityStore;
        this.namespace = namespace;
        this.merge = merge;
    }

    // ------------------------------------------------------------------ hooks

    /** A new classifier of the target kind in the namespace. */
    protected abstract UClassifier createClassifier(String name);

    /** The classifier made for an actor. */
    protected abstract UClassifier createSecondaryClassifier(String name);

    /** The use case made for a use case. */
    protected abstract UUseCase createUseCase(String name);

    /** The namespace the converted classifiers go to. */
    protected abstract UNamespace resolveNamespace(UNamespace namespace);

    /** Prepares a lookup for the conversion of the given sources (kept in elementMap). */
    protected abstract Map mapElements(Collection classifiers);

    /** Makes the name of a converted element unique in the namespace. */
    protected abstract void ensureUniqueName(UModelElement element);

    /** The attributes of a source classifier to convert. */
    protected abstract Collection collectElements(UClassifier classifier);

    protected abstract boolean isConvertible(UAttribute attr);

    /** The type of the converted attribute. */
    protected abstract UClassifier getAttributeType(UAttribute attr);

    protected abstract UAttribute createAttribute(UClassifier owner, UClassifier type, String name);

    protected abstract void copyAttribute(UAttribute from, UAttribute to);

    /** The relationship made for an association between two converted classifiers. */
    protected abstract URelationship createRelationship(UClassifier source, UClassifier target);

    /** The relationship made for a generalization (source: the subtype). */
    protected abstract URelationship createSecondaryRelationship(UClassifier source,
            UClassifier target);

    protected abstract void copyAssociation(UAssociation from, UAssociation to);

    protected abstract void copyElementProperties(UModelElement from, UModelElement to);

    protected abstract void copyAdditionalProperties(UModelElement from, UModelElement to);

    protected abstract void copyTaggedValues(UModelElement from, UModelElement to);

    protected abstract UDiagram createDiagram(String name);

    protected abstract IClassifierPresentation createClassifierPresentation();

    /** The presentation of a relationship made by createRelationship. */
    protected abstract IBinaryRelationPresentation createRelationPresentation();

    /** The presentation of a relationship made by createSecondaryRelationship. */
    protected abstract IBinaryRelationPresentation createSecondaryRelationPresentation();

    /** The classifier of the target kind named so that a merging conversion reuses; by default none. */
    protected UClassifier findMergeTarget(String name) {
        return null;
    }

    /** The name of the converted element (the source's name). */
    protected String getConvertedName(UModelElement source) {
        return source.getNameString();
    }

    // ------------------------------------------------------------------ template

    /**
     * Converts one classifier.
     *
     * @return the converted classifier, or null when this converter makes none of it
     */
    public UClassifier convert(UClassifier source) {
        if (elementMap == null) {
            List one = new ArrayList();
            one.add(source);
            elementMap = mapElements(one);
        }
        // The resolved namespace holds only while this classifier is converted.
        UNamespace given = namespace;
        namespace = resolveNamespace(namespace);
        String name = getConvertedName(source);
        // a classifier merged into keeps its name and gets only the attributes it lacks
        UClassifier target = merging ? findMergeTarget(name) : null;
        boolean merged = target != null;
        if (!merged) {
            if (source instanceof UUseCase) {
                target = createUseCase(name);
            } else if (isActor(source)) {
                target = createSecondaryClassifier(name);
            } else {
                target = createClassifier(name);
            }
            if (target == null) {
                namespace = given;
                return null;
            }
            ensureUniqueName(target);
        }
        copyTaggedValues(source, target);
        copyElementProperties(source, target);
        Collection attributes = collectElements(source);
        if (attributes != null) {
            for (Iterator it = new ArrayList(attributes).iterator(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof UAttribute) || o instanceof UAssociationEnd) {
                    continue;
                }
                UAttribute attr = (UAttribute) o;
                if (!isConvertible(attr) || merged && hasFeature(target, getConvertedName(attr))) {
                    continue;
                }
                UAttribute converted = createAttribute(target, getAttributeType(attr),
                        getConvertedName(attr));
                if (converted != null) {
                    copyAttribute(attr, converted);
                }
            }
        }
        copyAdditionalProperties(source, target);
        namespace = given;
        return target;
    }

    /**
     * Converts the classifiers.
     *
     * @return source classifier to converted classifier
     */
    public Map convertClassifiers(Collection classifiers) {
        elementMap = mapElements(classifiers);
        Map result = new LinkedHashMap();
        merging = merge;
        try {
            for (Iterator it = classifiers.iterator(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof UClassifier)) {
                    continue;
                }
                UClassifier target = convert((UClassifier) o);
                if (target != null) {
                    result.put(o, target);
                }
            }
        } finally {
            merging = false;
        }
        return result;
    }

    private static boolean hasFeature(UClassifier classifier, String name) {
        for (Iterator it = classifier.getStructuralFeatures().iterator(); it.hasNext();) {
            if (name.equals(((UModelElement) it.next()).getNameString())) {
                return true;
            }
        }
        return false;
    }

    /** The notes attached to a converted classifier are attached to its conversion as well. */
    public void linkNotes(Map convertedMap) {
        for (Iterator it = convertedMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            UModelElement source = (UModelElement) e.getKey();
            UModelElement target = (UModelElement) e.getValue();
            for (Iterator c = new ArrayList(source.getAnnotatedElementInv()).iterator();
                    c.hasNext();) {
                UComment comment = (UComment) c.next();
                if (!comment.getAnnotatedElement().contains(target)) {
                    comment.addAnnotatedElement(target);
                    target.addAnnotatedElementInv(comment);
                }
            }
        }
    }

    /**
     * Converts the diagrams: each becomes a diagram with the converted classifiers at the places
     * of their sources and the converted relations between them (put in the map by its source).
     */
    public void convertDiagrams(Collection diagrams, Map convertedMap) {
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            UDiagram source = (UDiagram) it.next();
            UDiagram target = createDiagram(getConvertedName(source));
            if (target == null) {
                continue;
            }
            ensureUniqueName(target);
            convertedMap.put(source, target);
            Map placed = new HashMap();
            List presentations = new ArrayList(source.getPresentations());
            for (Iterator p = presentations.iterator(); p.hasNext();) {
                IUPresentation sp = (IUPresentation) p.next();
                UModelElement model = sp.getModel();
                if (sp instanceof IBinaryRelationPresentation || model == null
                        || model instanceof UDiagram || model instanceof UComment) {
                    continue;
                }
                Object converted = convertedMap.get(model);
                if (converted == null) {
                    if (model instanceof UClassifier && !unconverted.contains(model)) {
                        unconverted.add(model);
                    }
                    continue;
                }
                IClassifierPresentation tp = createClassifierPresentation();
                if (tp == null) {
                    continue;
                }
                addPresentation(target, tp, (UModelElement) converted);
                if (sp instanceof IJomtPresentation) {
                    Pnt2d location = ((IJomtPresentation) sp).getLocation();
                    tp.setLocation(new Pnt2d(location.x, location.y));
                }
                if (sp instanceof IRectPresentation) {
                    tp.setSize(((IRectPresentation) sp).getWidth(),
                            ((IRectPresentation) sp).getHeight());
                }
                placed.put(sp, tp);
            }
            for (Iterator p = presentations.iterator(); p.hasNext();) {
                Object o = p.next();
                if (!(o instanceof IBinaryRelationPresentation)) {
                    continue;
                }
                IBinaryRelationPresentation sr = (IBinaryRelationPresentation) o;
                Object src = placed.get(sr.getSourcePresentation());
                Object tgt = placed.get(sr.getTargetPresentation());
                UModelElement relation = sr.getModel();
                if (src == null || tgt == null || relation == null) {
                    continue;
                }
                URelationship converted = convertRelation(relation, convertedMap);
                if (converted == null) {
                    continue;
                }
                IBinaryRelationPresentation tr = relation instanceof UGeneralization
                        ? createSecondaryRelationPresentation() : createRelationPresentation();
                if (tr == null) {
                    continue;
                }
                // a generalization is drawn from the subtype to the supertype in both models
                entityStore.addEntity((StateEditable) tr);
                tr.setSourcePresentation((IUPresentation) src);
                tr.setTargetPresentation((IUPresentation) tgt);
                PresentationInitializer.initialize(tr);
                new SimpleDiagram(entityStore, target).addPresentation(tr, converted);
                tr.setSourceEnd(sr.getSourceEndX(), sr.getSourceEndY());
                tr.setTargetEnd(sr.getTargetEndX(), sr.getTargetEndY());
            }
        }
    }

    private void addPresentation(UDiagram diagram, IUPresentation p, UModelElement model) {
        entityStore.addEntity((StateEditable) p);
        new SimpleDiagram(entityStore, diagram).addPresentation(p, model);
        ClassifierFactory.initPresentation(diagram, p);
    }

    /**
     * The associations and generalizations between converted classifiers that no diagram
     * converted yet become relationships of the target model.
     */
    public void completeRelations(Map convertedMap) {
        for (Iterator it = new ArrayList(convertedMap.keySet()).iterator(); it.hasNext();) {
            Object key = it.next();
            if (!(key instanceof UClassifier)) {
                continue;
            }
            UClassifier source = (UClassifier) key;
            for (Iterator e = new ArrayList(source.getAssociationEnds()).iterator(); e.hasNext();) {
                UAssociationEnd end = (UAssociationEnd) e.next();
                if (end.getAssociation() != null) {
                    convertRelation(end.getAssociation(), convertedMap);
                }
            }
            for (Iterator g = new ArrayList(source.getGeneralizations()).iterator(); g.hasNext();) {
                convertRelation((UModelElement) g.next(), convertedMap);
            }
        }
    }

    /**
     * Converts an association (of two ends) or a generalization whose ends were both converted,
     * once.
     *
     * @return the converted relationship, or null
     */
    protected URelationship convertRelation(UModelElement relation, Map convertedMap) {
        if (convertedRelations.containsKey(relation)) {
            return (URelationship) convertedRelations.get(relation);
        }
        URelationship result = null;
        if (relation instanceof UGeneralization) {
            UGeneralization g = (UGeneralization) relation;
            Object sub = convertedMap.get(g.getSubtype());
            Object sup = convertedMap.get(g.getSupertype());
            if (sub instanceof UClassifier && sup instanceof UClassifier) {
                result = createSecondaryRelationship((UClassifier) sub, (UClassifier) sup);
            }
        } else if (relation instanceof UAssociation) {
            UAssociation a = (UAssociation) relation;
            List ends = a.getConnections();
            if (ends.size() == 2) {
                Object first = convertedMap.get(((UAssociationEnd) ends.get(0)).getType());
                Object second = convertedMap.get(((UAssociationEnd) ends.get(1)).getType());
                if (first instanceof UClassifier && second instanceof UClassifier) {
                    result = createRelationship((UClassifier) first, (UClassifier) second);
                    if (result instanceof UAssociation) {
                        copyAssociation(a, (UAssociation) result);
                    }
                }
            }
        }
        convertedRelations.put(relation, result);
        return result;
    }

    /** The classifiers of the converted diagrams that were not converted. */
    public Collection getUnconvertedElements(Map convertedMap) {
        List result = new ArrayList();
        for (Iterator it = unconverted.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!convertedMap.containsKey(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /** An actor: a classifier with the stereotype "actor". */
    protected static boolean isActor(UClassifier classifier) {
        return JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck.isActor(classifier);
    }
}
