package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jview.AddedRemovedItem;
import JP.co.obnevio.caddies.jomt.jview.DiffItemKindY;
import JP.co.obnevio.caddies.jomt.jview.DiffItemKindZ;
import JP.co.obnevio.caddies.jomt.jview.DiffPairItem;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares two models (the entity roots of two projects) and lists their differences as diff
 * items: elements on one side only ({@link AddedRemovedItem}), diagrams moved to another parent
 * ({@link DiffItemKindZ}), paired elements or features whose own values differ
 * ({@link DiffPairItem}, a changed feature marks its owner as edited) and features or diagram
 * presentations added or removed inside a paired element, or presentations changed there
 * ({@link DiffItemKindY}). Elements are paired by their ids, which survive export and import.
 */
public final class ModelComparator {

    private ModelComparator() {
    }

    /**
     * Compares the old (left) model with the new (right) one.
     *
     * @param left the entity root of the current project
     * @param right the entity root of the other model
     * @param leftItems filled with id to element of the left side
     * @param rightItems filled with id to element of the right side
     * @param pairs filled with right element to its left counterpart
     * @param parents filled with element to its parent (namespace, feature owner or diagram)
     * @param detailDiagram whether the presentations of paired diagrams are compared as well
     * @return the differences, left-side order first
     */
    public static List compareModels(EntityRoot left, EntityRoot right, HashMap leftItems,
            HashMap rightItems, HashMap pairs, HashMap parents, boolean detailDiagram) {
        index(left, leftItems, parents);
        index(right, rightItems, parents);
        List result = new ArrayList();
        for (Iterator it = leftItems.values().iterator(); it.hasNext();) {
            Object l = it.next();
            Object r = rightItems.get(idOf(l));
            if (r == null || r.getClass() != l.getClass()) {
                if (isTopLevel(l)) {
                    result.add(new AddedRemovedItem(l, null));
                }
                continue;
            }
            pairs.put(r, l);
        }
        for (Iterator it = rightItems.values().iterator(); it.hasNext();) {
            Object r = it.next();
            if (!pairs.containsKey(r) && isTopLevel(r)) {
                result.add(new AddedRemovedItem(null, r));
            }
        }
        for (Iterator it = new ArrayList(pairs.entrySet()).iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object r = e.getKey();
            Object l = e.getValue();
            if (!(l instanceof UModelElement) || l instanceof UFeature) {
                continue;
            }
            UModelElement lm = (UModelElement) l;
            UModelElement rm = (UModelElement) r;
            boolean moved = !sameId(lm.getNamespace(), rm.getNamespace());
            if (l instanceof UDiagram && moved) {
                result.add(new DiffItemKindZ(l, r));
            } else if (moved || !sameValues(lm, rm)) {
                result.add(new DiffPairItem(l, r));
            }
            if (l instanceof UClassifier) {
                compareFeatures((UClassifier) l, (UClassifier) r, result);
            }
            if (detailDiagram && l instanceof UDiagram) {
                comparePresentations((UDiagram) l, (UDiagram) r, result);
            }
        }
        return result;
    }

    /** Indexes the elements and presentations of a root by id and records their parents. */
    private static void index(EntityRoot root, HashMap items, HashMap parents) {
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            String id = idOf(entity);
            if (id == null) {
                continue;
            }
            items.put(id, entity);
            if (entity instanceof UFeature) {
                parents.put(entity, ((UFeature) entity).getOwner());
            } else if (entity instanceof IUPresentation) {
                parents.put(entity, ((IUPresentation) entity).getDiagram());
            } else if (entity instanceof UModelElement) {
                parents.put(entity, ((UModelElement) entity).getNamespace());
            }
        }
    }

    /** Features and presentations are reported inside their owner, not on their own. */
    private static boolean isTopLevel(Object entity) {
        return entity instanceof UModelElement && !(entity instanceof UFeature);
    }

    private static String idOf(Object entity) {
        return AbstractMergeCommand.idOf(entity);
    }

    private static boolean sameId(Object a, Object b) {
        return AbstractMergeCommand.sameId(a, b);
    }

    private static boolean sameText(String a, String b) {
        return a == null || a.length() == 0 ? b == null || b.length() == 0 : a.equals(b);
    }

    /**
     * The element's own values: name, stereotypes and definition. The project model's name is
     * its file's (CorrectModelForProjectModelCommand), not a value of the model.
     */
    private static boolean sameValues(UModelElement l, UModelElement r) {
        return (l instanceof UModel && l.getNamespace() == null
                || sameText(l.getNameString(), r.getNameString()))
                && sameText(l.getStereotypeString(), r.getStereotypeString())
                && sameText(l.getDefinitionString(), r.getDefinitionString());
    }

    private static void compareFeatures(UClassifier l, UClassifier r, List result) {
        Map lf = featuresById(l);
        Map rf = featuresById(r);
        for (Iterator it = lf.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            UFeature a = (UFeature) e.getValue();
            UFeature b = (UFeature) rf.get(e.getKey());
            if (b == null) {
                result.add(new DiffItemKindY(a, null));
            } else if (!sameValues(a, b) || !sameType(a, b)) {
                result.add(new DiffPairItem(a, b));
            }
        }
        for (Iterator it = rf.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (!lf.containsKey(e.getKey())) {
                result.add(new DiffItemKindY(null, e.getValue()));
            }
        }
    }

    private static Map featuresById(UClassifier c) {
        Map result = new LinkedHashMap();
        List features = new ArrayList(c.getStructuralFeatures());
        features.addAll(c.getOwnedPorts());
        features.addAll(c.getBehavioralFeatures());
        for (Iterator it = features.iterator(); it.hasNext();) {
            UFeature f = (UFeature) it.next();
            result.put(f.getId(), f);
        }
        return result;
    }

    private static boolean sameType(UFeature a, UFeature b) {
        if (a instanceof UStructuralFeature && b instanceof UStructuralFeature) {
            return sameId(((UStructuralFeature) a).getType(), ((UStructuralFeature) b).getType());
        }
        return true;
    }

    private static void comparePresentations(UDiagram l, UDiagram r, List result) {
        Map lp = presentationsById(l);
        Map rp = presentationsById(r);
        for (Iterator it = lp.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            IUPresentation a = (IUPresentation) e.getValue();
            IUPresentation b = (IUPresentation) rp.get(e.getKey());
            if (b == null) {
                result.add(new DiffItemKindY(a, null));
            } else if (!sameId(a.getModel(), b.getModel()) || !sameBounds(a, b)) {
                result.add(new DiffItemKindY(a, b));
            }
        }
        for (Iterator it = rp.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (!lp.containsKey(e.getKey())) {
                result.add(new DiffItemKindY(null, e.getValue()));
            }
        }
    }

    private static Map presentationsById(UDiagram d) {
        Map result = new LinkedHashMap();
        for (Iterator it = d.getPresentations().iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            result.put(p.getId(), p);
        }
        return result;
    }

    private static boolean sameBounds(IUPresentation a, IUPresentation b) {
        if (a instanceof IRectPresentation && b instanceof IRectPresentation) {
            IRectPresentation ra = (IRectPresentation) a;
            IRectPresentation rb = (IRectPresentation) b;
            return ra.getMinX() == rb.getMinX() && ra.getMinY() == rb.getMinY()
                    && ra.getWidth() == rb.getWidth() && ra.getHeight() == rb.getHeight();
        }
        return true;
    }
}
