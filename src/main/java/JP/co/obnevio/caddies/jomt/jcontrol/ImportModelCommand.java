package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.IdGenerator;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Merges another model (Merge XMI) into the project, pairing its elements with the project's by
 * name and kind: from the project models down, an element pairs with the project element of its
 * kind and name under the counterpart of its owner (an unnamed one, or a comment, with the
 * one of its kind and id there, a top state or top lane with the top one, and a state machine
 * or activity with the one of its diagram's counterpart), and a presentation on a paired
 * diagram with the one of its kind that shows the counterpart of its model. Paired elements
 * stay as the project has them; the others are added under the counterparts of their owners
 * (with a new id where the project uses theirs).
 */
public class ImportModelCommand extends ImportModelByUUIDCommand {

    public ImportModelCommand() {
        super();
        importer = new ByName();
    }

    /** Nothing is moved or renewed beforehand: the importer places every element. */
    @Override
    protected void processChangeScope(HashMap isOpened, HashMap dependentView,
            HashMap checkedPackages, HashMap duplicatedUUIDs, UElement changeScopeContainer,
            UElement changeScopeParent) {
    }

    static class ByName extends AbstractMergeCommand {

        @Override
        public List mergeEntities(EntityRoot root, EntityRoot newRoot, HashMap oldDestRefs,
                HashMap newDestRefs, HashMap oldSrcRefs, HashMap newSrcRefs, boolean isReverse) {
            List paired = new ArrayList();
            pairContents(ModelAccess.getProjectModel(root), ModelAccess.getProjectModel(newRoot), paired);
            // presentations once all their models are paired
            for (Iterator it = new ArrayList(paired).iterator(); it.hasNext();) {
                Object incoming = it.next();
                if (incoming instanceof UDiagram) {
                    pair(((UDiagram) newDestRefs.get(incoming)).getPresentations(),
                            ((UDiagram) incoming).getPresentations(), paired, false);
                }
            }
            return paired;
        }

        private void pairContents(UElement old, UElement incoming, List paired) {
            if (old != null && incoming != null) {
                List incomings = contentsOf(incoming);
                // the diagrams first: a state machine (activity) pairs as its diagram
                incomings.sort(Comparator.comparing(e -> !(e instanceof UDiagram)));
                pair(contentsOf(old), incomings, paired, true);
            }
        }

        private void pair(List olds, List incomings, List paired, boolean deep) {
            for (Iterator it = new ArrayList(incomings).iterator(); it.hasNext();) {
                Object incoming = it.next();
                for (Iterator o = olds.iterator(); o.hasNext();) {
                    Object old = o.next();
                    if (matches(old, incoming)) {
                        newDestRefs.put(incoming, old);
                        oldDestRefs.put(old, incoming);
                        newSrcRefs.put(incoming, ownerOf(incoming));
                        oldSrcRefs.put(old, ownerOf(old));
                        paired.add(incoming);
                        if (deep) {
                            pairContents((UElement) old, (UElement) incoming, paired);
                        }
                        break;
                    }
                }
            }
        }

        private boolean matches(Object old, Object incoming) {
            if (old.getClass() != incoming.getClass() || oldDestRefs.containsKey(old)) {
                return false;
            }
            if (incoming instanceof IUPresentation) {
                UModelElement model = ((IUPresentation) incoming).getModel();
                return model != null ? newDestRefs.get(model) == ((IUPresentation) old).getModel()
                        : sameId(old, incoming);
            }
            if (incoming instanceof UStateMachine && ((UStateMachine) incoming).getDiagram() != null) {
                // a state machine (activity) pairs as its diagram did, not by its generated name
                Object diagram = newDestRefs.get(((UStateMachine) incoming).getDiagram());
                return diagram != null && diagram == ((UStateMachine) old).getDiagram();
            }
            String name = ((UModelElement) incoming).getNameString();
            return name == null || name.length() == 0 || incoming instanceof UComment ? sameId(old, incoming) || isTop(old, incoming)
                    : name.equals(((UModelElement) old).getNameString());
        }

        /** Both the top states of state machines (activities), or both top lanes of one direction. */
        private static boolean isTop(Object old, Object incoming) {
            if (incoming instanceof UState) {
                return ((UState) incoming).getStateMachine() != null && ((UState) old).getStateMachine() != null;
            }
            return incoming instanceof UPartition && ((UPartition) incoming).getSuperPartition() == null
                    && ((UPartition) old).getSuperPartition() == null
                    && ((UPartition) incoming).isHorizontal() == ((UPartition) old).isHorizontal();
        }

        /**
         * The contents that the UUID import walks, the comments (notes) on the element, an
         * association's ends, a state machine's (activity's) top state and transitions, a
         * composite state's states (actions, processes), and an activity's partitions (lanes).
         */
        private static List contentsOf(UElement element) {
            List result = ImportModelByUUIDCommand.contentsOf(element);
            if (element instanceof UModelElement) {
                result.addAll(((UModelElement) element).getAnnotatedElementInv());
            }
            if (element instanceof UAssociation) {
                result.addAll(((UAssociation) element).getConnections());
            }
            if (element instanceof UStateMachine) {
                result.add(((UStateMachine) element).getTop());
                result.addAll(((UStateMachine) element).getTransitions());
            }
            if (element instanceof UCompositeState) {
                result.addAll(((UCompositeState) element).getSubvertexes());
            }
            if (element instanceof UActivityGraph) {
                result.addAll(((UActivityGraph) element).getPartitions());
            }
            if (element instanceof UPartition) {
                result.addAll(((UPartition) element).getSubGroup());
            }
            return result;
        }

        /**
         * As the base class, and the ownerships and tagged values of the dropped elements (and
         * the ownerships the moved elements left) are dropped too, and the elements kept lose the
         * dropped relations; an incoming entity left whose id the project uses gets a new one.
         */
        @Override
        protected List resetReferences(EntityStore oldRoot, EntityRoot newRoot, List nullList) {
            List dropped = super.resetReferences(oldRoot, newRoot, nullList);
            HashMap used = createIdMap(oldRoot.getRoot());
            for (Iterator it = collect(newRoot).iterator(); it.hasNext();) {
                Object entity = it.next();
                if (entity instanceof UElementOwnership && (dropped.contains(((UElementOwnership) entity).getNamespace())
                        || ((UElementOwnership) entity).getOwnedElement().getNamespaceOwnership() != entity)
                        || entity instanceof UTaggedValue && dropped.contains(((UTaggedValue) entity).getInvTaggedValue())) {
                    dropped.add(entity);
                }
                Object same = used.get(idOf(entity));
                if (same == null || same == entity || dropped.contains(entity)) {
                    continue;
                }
                if (entity instanceof UElement) {
                    ((UElement) entity).setId(IdGenerator.generateId());
                } else if (entity instanceof IUPresentation) {
                    ((IUPresentation) entity).setId(IdGenerator.generateId());
                }
            }
            Set gone = new HashSet(dropped);
            List kept = new ArrayList(oldDestRefs.keySet());
            for (Iterator it = collect(newRoot).iterator(); it.hasNext();) {
                Object entity = it.next();
                if (!gone.contains(entity)) {
                    kept.add(entity);
                }
            }
            unlink(kept, gone);
            return dropped;
        }

        /** The elements kept lose the relations dropped. */
        private static void unlink(List kept, Set gone) {
            for (Iterator it = kept.iterator(); it.hasNext();) {
                Object element = it.next();
                if (element instanceof UModelElement) {
                    UModelElement e = (UModelElement) element;
                    remove(e.getClientDependencys(), gone, d -> e.removeClientDependency((UDependency) d));
                    remove(e.getSupplierDependencys(), gone, d -> e.removeSupplierDependency((UDependency) d));
                    remove(e.getAnnotatedElementInv(), gone, c -> e.removeAnnotatedElementInv((UComment) c));
                }
                if (element instanceof UGeneralizableElement) {
                    UGeneralizableElement g = (UGeneralizableElement) element;
                    remove(g.getGeneralizations(), gone, x -> g.removeGeneralization((UGeneralization) x));
                    remove(g.getSpecializations(), gone, x -> g.removeSpecialization((UGeneralization) x));
                }
                if (element instanceof UClassifier) {
                    UClassifier c = (UClassifier) element;
                    remove(c.getAssociationEnds(), gone, x -> c.removeAssociationEnd((UAssociationEnd) x));
                    remove(c.getTypeInv(), gone, x -> c.removeTypeInv((UModelElement) x));
                }
            }
        }

        private static void remove(List list, Set gone, Consumer remover) {
            for (Iterator it = new ArrayList(list).iterator(); it.hasNext();) {
                Object x = it.next();
                if (gone.contains(x)) {
                    remover.accept(x);
                }
            }
        }
    }
}
