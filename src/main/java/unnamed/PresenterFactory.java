package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Decides which elements a partial model export keeps. The export registers the classifiers and
 * diagrams to keep and applies a presenter to each: the presenter records the element as kept and
 * the elements it needs as related (its owning namespaces, and for a classifier its supertypes,
 * the types of its features and its association partners; for a diagram the elements it shows).
 * Packages, classifiers and diagrams that are neither kept nor related are then removed. The
 * state is static: one export at a time, on {@link #entityStore}.
 */
public class PresenterFactory {

    /** The store the export works on. */
    public static EntityStore entityStore;

    private static final PresenterFactory INSTANCE = new PresenterFactory();

    private static UModel projectModel;

    private static final List keptClassifiers = new ArrayList();

    private static final List keptDiagrams = new ArrayList();

    /** Kept elements by id. */
    private static final Map kept = new HashMap();

    /** Elements needed by kept elements, by id. */
    private static final Map related = new HashMap();

    /** Adds an element to the kept ones when applied. */
    public interface Presenter {
        void apply();
    }

    protected PresenterFactory() {
    }

    public static PresenterFactory getInstance() {
        return INSTANCE;
    }

    /** Forgets everything recorded by an earlier export. */
    public static void reset() {
        projectModel = null;
        clearKeptClassifiers();
        clearKeptDiagrams();
        clearCache();
    }

    public static void clearKeptClassifiers() {
        keptClassifiers.clear();
    }

    public static void clearKeptDiagrams() {
        keptDiagrams.clear();
    }

    /** Forgets the kept and related elements. */
    public static void clearCache() {
        kept.clear();
        related.clear();
    }

    /** The root model of the exported store; it is always kept. */
    public static void setProjectModel(UModel model) {
        projectModel = model;
        if (model != null) {
            kept.put(model.getId(), model);
        }
    }

    public static void setKeptClassifiers(List classifiers) {
        keptClassifiers.clear();
        if (classifiers != null) {
            keptClassifiers.addAll(classifiers);
        }
    }

    public static void setKeptDiagrams(List diagrams) {
        keptDiagrams.clear();
        if (diagrams != null) {
            keptDiagrams.addAll(diagrams);
        }
    }

    /** Same as {@link #setKeptClassifiers(List)}. */
    public static void registerClassifiers(List classifiers) {
        setKeptClassifiers(classifiers);
    }

    /** Same as {@link #setKeptDiagrams(List)}. */
    public static void registerDiagrams(List diagrams) {
        setKeptDiagrams(diagrams);
    }

    /** The kept element with the id, or null. */
    public static UElement findKeptElement(String id) {
        return (UElement) kept.get(id);
    }

    /** The element with the id that a kept element needs, or null. */
    public static UElement findRelatedKeptElement(String id) {
        return (UElement) related.get(id);
    }

    /** The presenter that keeps the diagram and what it shows. */
    public Presenter createPresenter(final UDiagram diagram) {
        return new Presenter() {
            public void apply() {
                keep(diagram);
                keepDiagramContents(diagram);
            }
        };
    }

    /** The presenter that keeps the classifier and what it needs. */
    public Presenter createPresenter(final UClassifier classifier) {
        return new Presenter() {
            public void apply() {
                keep(classifier);
                relateClassifier(classifier);
            }
        };
    }

    /** Same as {@link #createPresenter(UDiagram)}. */
    public Presenter getPresenter(UDiagram diagram) {
        return createPresenter(diagram);
    }

    /** Same as {@link #createPresenter(UClassifier)}. */
    public Presenter getPresenter(UClassifier classifier) {
        return createPresenter(classifier);
    }

    /** Records the elements a kept diagram shows (and what they need) as related. */
    protected void keepDiagramContents(UDiagram diagram) {
        if (diagram == null) {
            return;
        }
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            UModelElement model = ((IUPresentation) it.next()).getModel();
            if (model != null) {
                relate(model);
                if (model instanceof UClassifier) {
                    relateClassifier((UClassifier) model);
                }
            }
        }
    }

    /** Records an element as kept, and its namespaces as related. */
    protected static void keep(UModelElement element) {
        if (element == null) {
            return;
        }
        kept.put(element.getId(), element);
        relateNamespaces(element);
    }

    /** Records an element and its namespaces as related. */
    protected static void relate(UModelElement element) {
        if (element == null || related.containsKey(element.getId())) {
            return;
        }
        related.put(element.getId(), element);
        relateNamespaces(element);
    }

    private static void relateNamespaces(UModelElement element) {
        for (UNamespace ns = element.getNamespace(); ns != null; ns = ns.getNamespace()) {
            if (related.containsKey(ns.getId())) {
                break;
            }
            related.put(ns.getId(), ns);
        }
    }

    /** Records what a classifier needs: supertypes, feature types and association partners. */
    protected void relateClassifier(UClassifier classifier) {
        if (classifier == null) {
            return;
        }
        for (Iterator it = classifier.getGeneralizations().iterator(); it.hasNext();) {
            Object g = it.next();
            if (g instanceof UGeneralization) {
                relate(((UGeneralization) g).getSupertype());
            }
        }
        for (Iterator it = classifier.getStructuralFeatures().iterator(); it.hasNext();) {
            Object f = it.next();
            if (f instanceof UStructuralFeature) {
                relate(((UStructuralFeature) f).getType());
            }
        }
        for (Iterator it = classifier.getAssociationEnds().iterator(); it.hasNext();) {
            UAssociationEnd end = (UAssociationEnd) it.next();
            UAssociationEnd opposite = end.getOppositeAssociationEnd();
            if (opposite != null) {
                relate(opposite.getType());
            }
            relate(end.getAssociation());
        }
    }
}
