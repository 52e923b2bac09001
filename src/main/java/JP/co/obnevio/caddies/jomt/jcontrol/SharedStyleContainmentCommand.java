/*
 * Bundles containment connectors into ContainmentGroupPresentation groups on a diagram. Normally
 * it makes one group per parent presentation; when sharedStyle is set, it first moves every child
 * under the first connector's parent and makes one group. execute first detaches selected
 * connectors from groups whose bundled direction differs from direction, then partitions the
 * connectors with buildGroupIterator. For each partition it reuses an existing shared group or
 * creates and places a new one, adds the connectors, and spreads one line color across the
 * partition. Transactions are begun and ended only when useTransaction is true, and every group
 * touched is kept for getResults.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ColorValue;

/**
 * <P>
 * Containment 関係に対して１つのグループを構成するコマンドです。<BR>
 * 前処理として UModel モデルツリーへの関係の構成を行います。<BR>
 * </P>
 */
public class SharedStyleContainmentCommand extends CreateContainmentCommand {

    /**
     * Target connectors; collectSelectedPresentations replaces this with a new list on each call,
     * read from the selection only when it is null or empty.
     */
    private List presentations = null;

    private boolean sharedStyle = false;

    /**
     * Each group created or reused, held once, in the order first reached.
     */
    private List resultGroups = new ArrayList();

    public SharedStyleContainmentCommand() {
        super();
        presentations = null;
    }

    public void setPresentations(List pres) {
        presentations = pres;
    }

    @Override
    public void setDiagram(UDiagram dia) {
        // Sets the inherited diagram field, which groups are added to and removed from.
        diagram = dia;
    }

    public void setSharedStyle(boolean style) {
        sharedStyle = style;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            try {
                if (useTransaction == true) {
                    doc.beginTransaction();
                }

                // Must run before buildGroupIterator so that presentations is set and connectors
                // sitting in groups of another direction are detached first.
                collectSelectedPresentations();
                Iterator groups = buildGroupIterator();
                while (groups.hasNext()) {
                    // Runs again before each partition; connectors already placed in a group of
                    // the current direction are left alone because their directions match.
                    collectSelectedPresentations();
                    List sameParentPresentations = (List) groups.next();
                    List sharedGroups = collectSharedGroups(sameParentPresentations);
                    // No connector in the partition is in a group yet, so a new group is created
                    // and added to the diagram.
                    if (sharedGroups.size() == 0) {
                        // create new ContainmentGroup
                        IContainmentGroupPresentation group = new ContainmentGroupPresentation();
                        if (!resultGroups.contains(group)) {
                            resultGroups.add(group);
                        }
                        SimpleDiagram sd = new SimpleDiagram(doc, diagram);
                        sd.addPresentation(group, null);
                        group.setDepth(Integer.MAX_VALUE);
                        group.setBundledDirection(direction);
                        // The group is added to the diagram and the store, and gets its direction,
                        // before its bundled point is computed; computeBundledPoint reads
                        // getBundledDirection, so setBundledDirection must come first.
                        doc.addEntity(group);
                        group.setBundledPoint(computeBundledPoint(
                                sameParentPresentations, group
                                        .getBundledDirection()));
                        for (int i = 0; i < sameParentPresentations.size(); i++) {
                            addToGroup(group,
                                    (IContainmentPresentation) sameParentPresentations
                                            .get(i));
                        }
                    } else {
                        // When the partition's connectors sit in several groups, only the first
                        // group found is reused, and each connector of the partition not yet in it
                        // is added to it.
                        IContainmentGroupPresentation group = (IContainmentGroupPresentation) sharedGroups
                                .get(0);
                        if (!resultGroups.contains(group)) {
                            resultGroups.add(group);
                        }
                        for (int i = 0; i < sameParentPresentations.size(); i++) {
                            IContainmentPresentation pre = (IContainmentPresentation) sameParentPresentations
                                    .get(i);
                            if (!group.contains(pre)) {
                                addToGroup(group, pre);
                            }
                        }
                    }
                    // The first connector with a line color sets the color for the whole
                    // partition; if none has one, no color changes.
                    ColorValue line = findBundle(sameParentPresentations);
                    applyBundle(sameParentPresentations, line);
                }

                if (useTransaction == true) {
                    doc.endTransaction();
                }

            } catch (BadTransactionException ex) {
                // Each specific exception is reported and swallowed here; UMLSemanticsException
                // goes through showErrorMessage with the uml group and the exception's message
                // rather than showException.
                MessageDialogs.showException(ex);
                if (useTransaction == true) {
                    doc.abortTransaction();
                }
            } catch (UMLSemanticsException ex) {
                MessageDialogs.showErrorMessage("uml", ex.getMessage()); //$NON-NLS-1$
                if (useTransaction == true) {
                    doc.abortTransaction();
                }
            } catch (IllegalModelTypeException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction == true) {
                    doc.abortTransaction();
                }
            } catch (Exception ex) {
                if (useTransaction == true) {
                    doc.abortTransaction();
                }
                // Aborts before rethrowing so the outer handler only reports the error; the
                // transaction is aborted only when this command began it.
                throw ex;
            } finally {
                // do nothing
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }

    }

    /**
     * Live list of the groups this command created or reused.
     */
    public List getResults() {
        return resultGroups;
    }

    /**
     * Returns the first non-null line color in list order, or null when no connector has one.
     */
    private ColorValue findBundle(List pres) {
        for (Iterator iterator = pres.iterator(); iterator.hasNext();) {
            IContainmentPresentation pre = (IContainmentPresentation) iterator
                    .next();
            if (ContainmentUtil.getLineColor((UPresentation) pre) != null) {
                return ContainmentUtil.getLineColor((UPresentation) pre);
            }
        }
        return null;
    }

    private void applyBundle(List pres, ColorValue line) {
        if (line == null) {
            return;
        }
        for (Iterator iterator = pres.iterator(); iterator.hasNext();) {
            IContainmentPresentation pre = (IContainmentPresentation) iterator
                    .next();
            ContainmentUtil.setLineColor((UPresentation) pre, line);
        }
    }

    private void addToGroup(IContainmentGroupPresentation group,
            IContainmentPresentation pre) throws PresentationException {
        // Both end models run ensureWellFormed before group.add, so any exception there leaves the
        // group unchanged.
        pre.getParentPresentation().getModel().ensureWellFormed();
        pre.getChildPresentation().getModel().ensureWellFormed();
        group.add(pre);
        // Once the connector has joined, other connectors ending at this child whose parent model
        // is not the child's namespace are removed.
        removeStaleClients(pre.getChildPresentation().getModel());
    }

    private Iterator buildGroupIterator() {
        Map groups = new HashMap();
        // presentations must be non-empty here; an empty list makes get(0) throw
        // IndexOutOfBoundsException, which the catch in execute reports.
        if (sharedStyle == true) {
            // すべての presentaion を、一方の関連線のモデルの source に集約
            IContainmentPresentation pre1 = (IContainmentPresentation) presentations
                    .get(0);
            IUPresentation source = pre1.getParentPresentation();
            List pres = new ArrayList();
            pres.add(pre1);
            for (int i = 1; i < presentations.size(); i++) {
                IContainmentPresentation pre2 = (IContainmentPresentation) presentations
                        .get(i);
                pres.add(pre2);
                // Every other connector is re-pointed to the first connector's parent, and its
                // child's namespace moves to that parent's model; e.g. P1-C1, P2-C2, P3-C3 become
                // P1-C1, P1-C2, P1-C3, all in one partition keyed by P1's model.
                pre2.setSourcePresentation(source);
                UModelElement child = pre2.getChildPresentation().getModel();
                SimpleModelElement simpleChild = (SimpleModelElement) SimpleUmlUtil
                        .getSimpleUml(child);
                simpleChild.setNamespace((UNamespace) source.getModel(), child);
            }
            groups.put(source.getModel(), pres);
        } else {
            // Otherwise connectors are partitioned by parent presentation; e.g. P1-C1, P1-C2,
            // P2-C3 gives [P1-C1, P1-C2] and [P2-C3], returned in HashMap order, so the partitions
            // come in no fixed order.
            for (int i = 0; i < presentations.size(); i++) {
                IContainmentPresentation pre = (IContainmentPresentation) presentations
                        .get(i);
                List value = (List) groups.get(pre.getParentPresentation());
                if (value == null) {
                    value = new ArrayList();
                    value.add(pre);
                    groups.put(pre.getParentPresentation(), value);
                } else {
                    value.add(pre);
                }
            }
        }
        return groups.values().iterator();
    }

    /**
     * Collects the distinct groups that the partition's connectors already belong to, in
     * first-seen order; an empty list means none is shared.
     */
    private List collectSharedGroups(List sameParentPresentations) {
        List sharedGroups = new ArrayList();
        for (int i = 0; i < sameParentPresentations.size(); i++) {
            IContainmentPresentation pre = (IContainmentPresentation) sameParentPresentations
                    .get(i);
            if (pre.isShared()) {
                IContainmentGroupPresentation group = pre.getSharedGroup();
                if (!sharedGroups.contains(group)) {
                    sharedGroups.add(group);
                }
            }
        }
        return sharedGroups;
    }

    /**
     * Checks every presentation of the child model; e.g. once C's namespace is P1, a containment
     * connector P2-C is removed.
     */
    private void removeStaleClients(UModelElement umodel) {
        Iterator it = umodel.getPresentations().iterator();
        while (it.hasNext()) {
            IUPresentation child = (IUPresentation) it.next();
            // Clients are copied to an array first, so removals made during the loop do not
            // iterate the live collection.
            Object[] clients = child.getClients().toArray();
            for (int j = 0; j < clients.length; j++) {
                Object client = clients[j];
                if (client instanceof IContainmentPresentation) {
                    IContainmentPresentation pre = (IContainmentPresentation) client;
                    if (pre.getChildPresentation() == child
                            && pre.getParentPresentation().getModel() != child
                                    .getModel().getNamespace()) {
                        pre.remove();
                    }
                }
            }
        }
    }

    /**
     * AppContext.application、または presentations field から対象という presentation を収集します。
     */
    private void collectSelectedPresentations() {
        // Injected connectors take priority; the selection is read only when none were given and
        // no diagram is set, and in that case the diagram also comes from the view.
        List target = new ArrayList();
        if (presentations != null && !presentations.isEmpty()) {
            target.addAll(presentations);
        } else if (diagram == null && AppContext.application != null) {
            DiagramView view = AppContext.application.getCurrentDiagramView();
            if (view != null) {
                diagram = view.getDiagram();
                Object[] array = view.getSelectedModels();
                for (int i = 0; i < array.length; i++) {
                    PresentationHolder holder = (PresentationHolder) array[i];
                    IUPresentation pre = holder.getPresentation();
                    if (pre instanceof IContainmentPresentation) {
                        target.add(pre);
                    }
                }
            }
        }
        // Replaced with a new list on every call; with no input and no selection it becomes empty.
        presentations = target;

        // The store is used only to build a SimpleDiagram when an emptied group is taken off the
        // diagram.
        JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        Iterator it = target.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof IContainmentPresentation) {
                IContainmentPresentation pre = (IContainmentPresentation) o;
                if (!pre.isShared()) {
                    continue;
                }
                IContainmentGroupPresentation group = pre.getSharedGroup();
                // 集約方向が同じグループはそのままにします。
                if (direction == group.getBundledDirection()) {
                    continue;
                }
                // The connector leaves the group that has another direction; a group left with one
                // member or none is emptied and removed from the diagram, e.g. a group of two that
                // loses one connector also releases the other.
                group.remove(pre);
                if (group.getElements().size() <= 1) {
                    List elements = group.getElements();
                    for (int i = 0; i < elements.size(); i++) {
                        group.remove((IContainmentPresentation) elements.get(i));
                    }
                    SimpleDiagram sd = new SimpleDiagram(store, diagram);
                    sd.removePresentation(group);
                }
            } else if (o instanceof IContainmentPresentation) {
                IContainmentPresentation pre = (IContainmentPresentation) o;
                if (!pre.isShared()) {
                    continue;
                }
                IContainmentGroupPresentation group = pre.getSharedGroup();
                // 集約方向が同じグループはそのままにします。
                if (direction == group.getBundledDirection()) {
                    continue;
                }
                group.remove(pre);
                if (group.getElements().size() <= 1) {
                    List elements = group.getElements();
                    for (int i = 0; i < elements.size(); i++) {
                        group.remove((IContainmentPresentation) elements.get(i));
                    }
                    SimpleDiagram sd = new SimpleDiagram(store, diagram);
                    sd.removePresentation(group);
                }
            }
        }
    }

}
