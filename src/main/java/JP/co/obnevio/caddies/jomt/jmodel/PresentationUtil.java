package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers over sets of presentations: their bounds, their depth, the relations that move
 * with them, the parts that belong to them (groups, association class parts), copies of them.
 */
public class PresentationUtil {

    private PresentationUtil() {
    }

    /** The presentations of the list as an array. */
    public static IUPresentation[] toPresentationArray(List presentations) {
        return (IUPresentation[]) presentations.toArray(new IUPresentation[presentations.size()]);
    }

    /** The rectangle enclosing the presentations (with their labels when asked), empty for none. */
    public static Rectangle2d getBoundsRect(Collection presentations, boolean withLabels) {
        Rectangle2d r = null;
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IJomtPresentation)) {
                continue;
            }
            IJomtPresentation p = (IJomtPresentation) o;
            Rectangle2d b = withLabels || !(p instanceof IRectPresentation) ? p.getBoundsRect()
                    : ((IRectPresentation) p).getRect();
            if (r == null) {
                r = new Rectangle2d(b);
            } else {
                r.add(b);
            }
        }
        // no presentation: empty bounds (SelectAllCommand tests isEmpty)
        return r != null ? r : new Rectangle2d();
    }

    public static Rectangle2d getBoundsRect(IUPresentation[] presentations, boolean withLabels) {
        return getBoundsRect(Arrays.asList(presentations), withLabels);
    }

    /** The smallest depth of the presentations of the diagram (0 when it has none). */
    public static int getMinDepth(UDiagram diagram) {
        int min = Integer.MAX_VALUE;
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IJomtPresentation && !(o instanceof IFramePresentation)) {
                min = Math.min(min, ((IJomtPresentation) o).getDepth());
            }
        }
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    /** Whether tagged values are shown on diagrams (setting "basic.show_tagged_value_on_diagram"). */
    public static boolean isShowTaggedValueOnDiagram() {
        return ConfigSettings.getBoolean("basic.show_tagged_value_on_diagram");
    }

    /** The list with the relations whose both ends are in it added. */
    public static List addRelationsMoveTogether(List presentations) {
        List result = new ArrayList(presentations);
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IUPresentation)) {
                continue;
            }
            for (Iterator c = ((IUPresentation) o).getClients().iterator(); c.hasNext();) {
                Object client = c.next();
                if (client instanceof IBinaryRelationPresentation && !result.contains(client)) {
                    IBinaryRelationPresentation r = (IBinaryRelationPresentation) client;
                    if (presentations.contains(r.getSourcePresentation()) && presentations.contains(r.getTargetPresentation())) {
                        result.add(r);
                    }
                }
            }
        }
        return result;
    }

    /** The list without the relations that have an end outside it. */
    public static List removeRelationsNotMoveTogether(List presentations) {
        List result = new ArrayList();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation r = (IBinaryRelationPresentation) o;
                if (!presentations.contains(r.getSourcePresentation()) || !presentations.contains(r.getTargetPresentation())) {
                    continue;
                }
            }
            result.add(o);
        }
        return result;
    }

    /**
     * The list with the shapes inside its containers (packages, classifiers, instances: their sub
     * elements and theirs) added once, and the relations of those shapes whose both ends are in it;
     * the ports, pins and constraint parameters among them are left to their shape's move.
     */
    public static List addSubElementsMoveTogether(List presentations) {
        List result = new ArrayList(presentations);
        List added = new ArrayList();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IPackagePresentation || o instanceof IClassifierPresentation || o instanceof IInstancePresentation) {
                for (Iterator s = ((ContainerPresentation) o).getAllSubSubElements().iterator(); s.hasNext();) {
                    Object sub = s.next();
                    if (!result.contains(sub) && !(sub instanceof IPortPresentation || sub instanceof IPinPresentation
                            || sub instanceof IConstraintParameterPresentation)) {
                        result.add(sub);
                        added.add(sub);
                    }
                }
            }
        }
        List relations = addRelationsMoveTogether(result);
        for (Iterator it = relations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!result.contains(o) && (added.contains(((IBinaryRelationPresentation) o).getSourcePresentation())
                    || added.contains(((IBinaryRelationPresentation) o).getTargetPresentation()))) {
                result.add(o);
            }
        }
        return result;
    }

    /** The presentations without the association classes whose association part is missing. */
    public static IUPresentation[] getValidAssociationClass(IUPresentation[] presentations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation p = presentations[i];
            if (p instanceof IAssociationClassPresentation
                    && ((IAssociationClassPresentation) p).getAssociationClassAnchorPresentations().isEmpty()) {
                continue;
            }
            result.add(p);
        }
        return toPresentationArray(result);
    }

    /** The presentations with the anchors and association paths of their association classes. */
    public static IUPresentation[] addAssociationClassParts(IUPresentation[] presentations) {
        List result = new ArrayList(Arrays.asList(presentations));
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IAssociationClassPresentation) {
                for (Iterator it = ((IAssociationClassPresentation) presentations[i]).getAssociationClassAnchorPresentations().iterator(); it.hasNext();) {
                    IAssociationClassAnchorPresentation anchor = (IAssociationClassAnchorPresentation) it.next();
                    if (!result.contains(anchor)) {
                        result.add(anchor);
                    }
                    IUPresentation path = anchor.getAssociationPathPresentation();
                    if (path != null && !result.contains(path)) {
                        result.add(path);
                    }
                }
            }
        }
        return toPresentationArray(result);
    }

    /** The presentations with the shared groups of their relations. */
    public static IUPresentation[] addGroup(IUPresentation[] presentations) {
        List result = new ArrayList(Arrays.asList(presentations));
        for (int i = 0; i < presentations.length; i++) {
            Object group = null;
            if (presentations[i] instanceof IGeneralizationPresentation) {
                group = ((IGeneralizationPresentation) presentations[i]).getSharedGroup();
            } else if (presentations[i] instanceof IContainmentPresentation) {
                group = ((IContainmentPresentation) presentations[i]).getSharedGroup();
            }
            if (group != null && !result.contains(group)) {
                result.add(group);
            }
        }
        return toPresentationArray(result);
    }

    /** The presentations without those whose container is among them. */
    public static IUPresentation[] removeChildPresentations(IUPresentation[] presentations) {
        List all = Arrays.asList(presentations);
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            boolean child = false;
            if (presentations[i] instanceof IJomtPresentation) {
                for (IRectPresentation c = ((IJomtPresentation) presentations[i]).getContainer(); c != null; c = c.getContainer()) {
                    if (all.contains(c)) {
                        child = true;
                        break;
                    }
                }
            }
            if (!child) {
                result.add(presentations[i]);
            }
        }
        return toPresentationArray(result);
    }

    public static IUPresentation[] removeFramePresentations(IUPresentation[] presentations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (!(presentations[i] instanceof IFramePresentation)) {
                result.add(presentations[i]);
            }
        }
        return toPresentationArray(result);
    }

    public static IUPresentation[] removeTopSwimlanes(IUPresentation[] presentations, UActivityDiagram diagram) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (!(presentations[i] instanceof ISwimlanePresentation)
                    || ((ISwimlanePresentation) presentations[i]).getPartition().getSuperPartition() != null) {
                result.add(presentations[i]);
            }
        }
        return toPresentationArray(result);
    }

    /** The presentations on the clipboard. */
    public static IUPresentation[] getClipedPresentations(ClipboardTarget clipboard) {
        List originals = new ArrayList();
        for (Iterator it = clipboard.getContents(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IUPresentation) {
                originals.add(o);
            }
        }
        // Each paste gets its own copies of the copied presentations (the paste moves them and
        // adds them to the store), linked among themselves as the originals are: servers and
        // clients that were copied too point to their copies; clients left behind are dropped, as are
        // an activation's messages and neighbour activations left behind.
        Map copies = new IdentityHashMap();
        List result = new ArrayList();
        for (int i = 0; i < originals.size(); i++) {
            // a communication message copied without its link is left out, as the copy leaves
            // out one whose link is not selected (CutCopyCommand.filterCollaborationPresentations)
            if (originals.get(i) instanceof IMessageCLPresentation
                    && java.util.Collections.disjoint(originals, clipboard.getLinks(originals.get(i))[0])) {
                continue;
            }
            IUPresentation copy = (IUPresentation) ((IUPresentation) originals.get(i)).clone();
            // it starts in its original's container at the copy (a delete since cuts that)
            if (copy instanceof IJomtPresentation) {
                ((IJomtPresentation) copy).setContainer(clipboard.getContainer(originals.get(i)));
            }
            // and keeps its servers (a line's ends) and clients of the copy
            List[] links = clipboard.getLinks(originals.get(i));
            for (int k = 0; links != null && k < 2; k++) {
                List now = k == 0 ? copy.getServers() : copy.getClients();
                for (Iterator it = links[k].iterator(); it.hasNext();) {
                    Object link = it.next();
                    if (!now.contains(link)) {
                        now.add(link);
                    }
                }
            }
            // and an activation its messages of the copy
            if (links != null && links.length > 2) {
                links[2].forEach(m -> ((ActivationPresentation) copy).addIncomeMessage((IMessagePresentation) m));
                links[3].forEach(m -> ((ActivationPresentation) copy).addOutMessage((IMessagePresentation) m));
            }
            copies.put(originals.get(i), copy);
            result.add(copy);
        }
        for (int i = 0; i < result.size(); i++) {
            IUPresentation copy = (IUPresentation) result.get(i);
            for (int j = 0; j < originals.size(); j++) {
                copy.resetPReference((IUPresentation) originals.get(j), (IUPresentation) copies.get(originals.get(j)));
            }
            Object[] clients = copy.getClients().toArray();
            for (int j = 0; j < clients.length; j++) {
                if (!copies.containsValue(clients[j])) {
                    copy.removeClient((IUPresentation) clients[j]);
                }
            }
            if (copy instanceof ActivationPresentation) {
                ((ActivationPresentation) copy).retainCopies(copies.values());
            }
            // a copy lies in the copy of its original's container when that was copied too, else
            // in none: the paste puts it in the one at the paste point, if any
            if (copy instanceof IJomtPresentation && ((IJomtPresentation) copy).getContainer() != null) {
                Object container = copies.get(((IJomtPresentation) copy).getContainer());
                ((IJomtPresentation) copy).setContainer((IRectPresentation) container);
                if (container instanceof ContainerPresentation) {
                    ((ContainerPresentation) container).addSubElement((IJomtPresentation) copy);
                }
            }
            // a mind map topic keeps the copies of its parent, children, edge and boundary that were
            // copied too and none of the others (the paste floats a topic left without parent or
            // puts it under the selected topic); an edge and a boundary keep the copy of their
            // topic, if copied. A topic copied with its parent but not its edge gets a copy of the
            // edge: its branch from the parent.
            if (copy instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic = (IMMTopicPresentation) copy;
                if (copies.containsKey(topic.getParent()) && topic.getEdge() != null
                        && !copies.containsKey(topic.getEdge())) {
                    IUPresentation edge = (IUPresentation) topic.getEdge().clone();
                    copies.put(topic.getEdge(), edge);
                    result.add(edge);
                }
                topic.setParent((IMMTopicPresentation) copies.get(topic.getParent()));
                topic.setEdge((IMMEdgePresentation) copies.get(topic.getEdge()));
                topic.setBoundary((IMMBoundaryPresentation) copies.get(topic.getBoundary()));
                List children = topic.getChildren();
                for (int j = children.size() - 1; j >= 0; j--) {
                    if (copies.containsKey(children.get(j))) {
                        children.set(j, copies.get(children.get(j)));
                    } else {
                        children.remove(j);
                    }
                }
            } else if (copy instanceof IMMEdgePresentation) {
                IMMEdgePresentation edge = (IMMEdgePresentation) copy;
                edge.setParentTopic((IMMTopicPresentation) copies.get(edge.getParentTopic()));
            } else if (copy instanceof IMMBoundaryPresentation) {
                IMMBoundaryPresentation boundary = (IMMBoundaryPresentation) copy;
                boundary.setTopic((IMMTopicPresentation) copies.get(boundary.getTopic()));
            }
        }
        return toPresentationArray(result);
    }

    /** Copies of the presentations (shapes with their relations when asked). */
    public static IUPresentation[] getCopy(IUPresentation[] presentations, boolean withRelations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (!withRelations && presentations[i] instanceof IBinaryRelationPresentation) {
                continue;
            }
            result.add(presentations[i].clone());
        }
        return toPresentationArray(result);
    }

    /** The front-most classifier role of the list whose head or lifeline holds the point, or null. */
    public static IClassifierRolePresentation getFronterEnteredClassifierRole(List presentations, Pnt2d p) {
        IClassifierRolePresentation result = null;
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IClassifierRolePresentation)) {
                continue;
            }
            IClassifierRolePresentation role = (IClassifierRolePresentation) o;
            boolean inHead = role.getRect().contains(p);
            boolean onLine = Math.abs(p.x - role.getLifelineLocX()) <= ActivationPresentation.DEFAULT_WIDTH
                    && p.y >= role.getLifelineLocY() && p.y <= role.getLifelineMaxY();
            if ((inHead || onLine) && (result == null || role.getDepth() < result.getDepth())) {
                result = role;
            }
        }
        return result;
    }

    /** Fits the frame of the diagram around the other presentations of the diagram. */
    public static void updateFrame(UDiagram diagram) {
        IFramePresentation frame = null;
        List others = new ArrayList();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IFramePresentation) {
                frame = (IFramePresentation) o;
            } else if (o instanceof IJomtPresentation && ((IJomtPresentation) o).getCompositeParent() == null) {
                others.add(o);
            }
        }
        if (frame == null || !FramePresentation.NEED_UPDATED) {
            return;
        }
        Rectangle2d r = getBoundsRect(others, true);
        if (others.isEmpty()) {
            return;
        }
        double margin = 20.0;
        Rectangle2d f = frame.getRect();
        // the margin is not taken left of / above the origin (the editor shows no negative
        // coordinates): presentations at the origin keep the frame at the origin
        double x = Math.min(f.x, Math.max(0.0, r.x - margin));
        double y = Math.min(f.y, Math.max(0.0, r.y - margin));
        double maxX = Math.max(f.getMaxX(), r.getMaxX() + margin);
        double maxY = Math.max(f.getMaxY(), r.getMaxY() + margin);
        if (x != f.x || y != f.y || maxX != f.getMaxX() || maxY != f.getMaxY()) {
            frame.setLocation(new Pnt2d(x, y));
            frame.setSize(maxX - x, maxY - y);
        }
    }

    /** Size of the hyperlink mark and of a mini icon drawn beside a presentation. */
    public static final double DIAGRAM_ICON_SIZE = 16.0;

    /** Whether the presentation (or its model) has hyperlinks, which the diagram marks with an icon. */
    private static boolean hasHyperlinks(IUPresentation p) {
        if (p.getHyperlinks() != null && !p.getHyperlinks().isEmpty()) {
            return true;
        }
        if (p.getModel() != null) {
            for (Iterator it = p.getModel().getTaggedValue().iterator(); it.hasNext();) {
                JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue tv =
                        (JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue) it.next();
                if (tv.getTag() != null && String.valueOf(tv.getTag().getName()).startsWith("jude.hyperlink")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The bounds of the presentations (with their labels) and of the icons drawn beside them: the
     * hyperlink mark just right of the top right corner, the mini icons in a row above the top
     * left corner.
     */
    private static Rectangle2d getBoundsRectWithIcons(IUPresentation[] presentations, boolean hyperlinks,
            boolean miniIcons) {
        Rectangle2d r = getBoundsRect(presentations, true);
        if (r == null) {
            return null;
        }
        for (int i = 0; i < presentations.length; i++) {
            if (!(presentations[i] instanceof IJomtPresentation)) {
                continue;
            }
            Rectangle2d b = ((IJomtPresentation) presentations[i]).getBoundsRect();
            if (hyperlinks && hasHyperlinks(presentations[i])) {
                r.add(new Rectangle2d(b.getMaxX(), b.y - DIAGRAM_ICON_SIZE, DIAGRAM_ICON_SIZE, DIAGRAM_ICON_SIZE));
            }
            List icons = presentations[i].getMiniIcons();
            if (miniIcons && icons != null && !icons.isEmpty()) {
                r.add(new Rectangle2d(b.x, b.y - DIAGRAM_ICON_SIZE, DIAGRAM_ICON_SIZE * icons.size(), DIAGRAM_ICON_SIZE));
            }
        }
        return r;
    }

    public static Rectangle2d getBoundsRectWithHyperIcon(IUPresentation[] presentations) {
        return getBoundsRectWithIcons(presentations, true, false);
    }

    public static Rectangle2d getBoundsRectWithMiniIcon(IUPresentation[] presentations) {
        return getBoundsRectWithIcons(presentations, false, true);
    }

    public static Rectangle2d getBoundsRectWithHyperIconAndMiniIcon(IUPresentation[] presentations) {
        return getBoundsRectWithIcons(presentations, true, true);
    }

    /**
     * The presentations with those that belong to them and are copied with them, in a stable order
     * (the given ones first): the shapes attached to their borders (ports, pins, entry and exit
     * points), the relations between presentations of the set, the anchors and paths of
     * association classes, the edges and boundaries of mind map topics.
     */
    public static IUPresentation[] getAllRelatedPresenations(IUPresentation[] presentations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] != null && !result.contains(presentations[i])) {
                result.add(presentations[i]);
            }
        }
        for (int i = 0; i < result.size(); i++) {
            IUPresentation p = (IUPresentation) result.get(i);
            for (Iterator it = p.getClients().iterator(); it.hasNext();) {
                IUPresentation c = (IUPresentation) it.next();
                if (result.contains(c)) {
                    continue;
                }
                if (c instanceof IRectPresentation) {
                    if (!c.getServers().isEmpty() && c.getServer(0) == p) {
                        result.add(c);
                    }
                } else if (!c.getServers().isEmpty() && result.containsAll(c.getServers())) {
                    result.add(c);
                }
            }
            if (p instanceof IAssociationClassPresentation) {
                for (Iterator it = ((IAssociationClassPresentation) p).getAssociationClassAnchorPresentations().iterator(); it.hasNext();) {
                    IAssociationClassAnchorPresentation anchor = (IAssociationClassAnchorPresentation) it.next();
                    addOnce(result, anchor);
                    addOnce(result, anchor.getAssociationPathPresentation());
                }
            }
            if (p instanceof IMMTopicPresentation) {
                addOnce(result, ((IMMTopicPresentation) p).getBoundary());
                IMMEdgePresentation edge = ((IMMTopicPresentation) p).getEdge();
                if (edge != null && result.containsAll(edge.getServers())) {
                    addOnce(result, edge);
                }
            }
        }
        return toPresentationArray(result);
    }

    private static void addOnce(List list, Object o) {
        if (o != null && !list.contains(o)) {
            list.add(o);
        }
    }

    /**
     * The presentations removed with a segment of an association path: the path and the anchors
     * that attach it to the class box of its association class.
     */
    public static IUPresentation[] getDeletedAssociationPathPresentations(IAssociationPathPresentation path) {
        List result = new ArrayList();
        result.add(path);
        for (Iterator it = path.getAssociationClassAnchorPresentations().iterator(); it.hasNext();) {
            addOnce(result, it.next());
        }
        return toPresentationArray(result);
    }
}
