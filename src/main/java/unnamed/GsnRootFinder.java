/*
 * Finds the root nodes of a GSN diagram by climbing from every node along its parent links until
 * no parent is left. A node's parent is the target of a SupportedBy dependency whose source is the
 * node, or failing that, of an InContextOf dependency. getRootPresentations adds one root for each
 * node it climbs from, so a root shared by several nodes appears several times.
 * getTopLevelPresentations drops those duplicates and any root that sits inside a container. Both
 * return the roots sorted by x position.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GsnRootFinder {

    private final static Logger logger = LoggerFactory.getLogger(GsnRootFinder.class);

    public final List getRootPresentations(UDiagram diag) {
        return collectRoots(diag, false);
    }

    public final List getTopLevelPresentations(UDiagram diag) {
        return collectRoots(diag, true);
    }

    private final List collectRoots(UDiagram diag, boolean removeChildren) {
        if (diag == null) {
            throw new IllegalArgumentException("diagram is null.");
        }
        if (!GsnProfile.isGsnDiagram(diag)) {
            throw new IllegalArgumentException("diagram is not GSN");
        }

        // An empty node list is returned directly, without sorting.
        List nodes = GsnPresentations.getGsnNodePresentations(diag);
        if (nodes.isEmpty()) {
            return nodes;
        }
        List rootNodes = resolveRoots(nodes, removeChildren);
        return rootNodes;
    }

    private List resolveRoots(List nodes, boolean removeChildren) {
        List rootNodes = new ArrayList();

        Iterator itr = nodes.iterator();
        while (itr.hasNext()) {
            IJomtPresentation node = (IJomtPresentation) itr.next();
            // A new visited set for each starting node keeps every climb separate from the others.
            IJomtPresentation rootNode = findRootPresentation(node, new HashSet());
            // With removeChildren false every climb result is added: a goal with two supporting
            // nodes yields the goal three times, once for itself and once for each child. With
            // true, contains uses equals to skip repeats, and rooted nodes that have a container
            // are dropped.
            if (!removeChildren || (!hasContainer(rootNode) && !rootNodes.contains(rootNode))) {
                rootNodes.add(rootNode);
            }
        }
        Collections.sort(rootNodes, new PresentationXComparator());
        return rootNodes;
    }

    private boolean hasContainer(IJomtPresentation rootNode) {
        return rootNode.getContainer() != null;
    }

    /**
     * Each visited node is recorded in parents; if the next parent was already visited, the chain
     * is a cycle and the current node is returned. For A supported by B and B supported by A, a
     * climb from A returns B.
     */
    private IJomtPresentation findRootPresentation(IJomtPresentation node, Set parents) {
        parents.add(node);
        IJomtPresentation parent = findParentPresentation(node);
        logger.trace("parent:{} node:{}", parent, node);
        if (parent == null) {
            return node;
        }
        if (parents.contains(parent)) {
            return node;
        }
        return findRootPresentation(parent, parents);
    }

    // A SupportedBy parent takes precedence over an InContextOf parent.
    IJomtPresentation findParentPresentation(IJomtPresentation node) {
        List dependencies = node.getClients();
        Iterator itr = dependencies.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof IDependencyPresentation) {
                IDependencyPresentation dependency = (IDependencyPresentation) obj;
                UModelElement element = dependency.getModel();
                IUPresentation client = dependency.getSourcePresentation();
                IUPresentation supplyer = dependency.getTargetPresentation();
                // Here the node must be the dependency's source, the opposite role from the link
                // queries in GsnPresentations, and the first match in client-list order wins.
                if (GsnProfile.isSupportedBy(element)
                        && client == node
                        && supplyer instanceof IJomtPresentation) {
                    return (IJomtPresentation) supplyer;
                }
            }
        }

        // Reached only when no SupportedBy parent was found; null from both passes marks the node
        // as a root.
        itr = dependencies.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof IDependencyPresentation) {
                IDependencyPresentation dependency = (IDependencyPresentation) obj;
                UModelElement element = dependency.getModel();
                IUPresentation client = dependency.getSourcePresentation();
                IUPresentation supplyer = dependency.getTargetPresentation();
                if (GsnProfile.isInContextOf(element)
                        && client == node
                        && supplyer instanceof IJomtPresentation) {
                    return (IJomtPresentation) supplyer;
                }
            }
        }
        return null;
    }
}
