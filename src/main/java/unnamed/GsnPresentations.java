/*
 * Queries the presentations on a GSN diagram. One method picks out a diagram's node presentations.
 * The other two scan a node's dependency presentations and collect the nodes joined to it by an
 * InContextOf or SupportedBy dependency. In those links the given node is the target and each
 * collected node is the source. Both link queries return their results ordered left to right by x
 * position.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.gsn.model.GsnProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class GsnPresentations {

    /**
     * Throws IllegalArgumentException for a null or non-GSN diagram; other presentations and
     * non-IJomtPresentation objects are skipped, so the list can be empty.
     */
    public static List getGsnNodePresentations(UDiagram diag) {
        if (diag == null) {
            throw new IllegalArgumentException("diagram is null.");
        }
        if (!GsnProfile.isGsnDiagram(diag)) {
            throw new IllegalArgumentException("diagram is not GSN");
        }
        List nodes = new ArrayList();
        Iterator pres = diag.getPresentations().iterator();
        while (pres.hasNext()) {
            Object obj = pres.next();
            if (obj instanceof IJomtPresentation) {
                IJomtPresentation presentation = (IJomtPresentation) obj;
                if (GsnProfile.isGsnNodeModel(presentation.getModel())) {
                    nodes.add(presentation);
                }
            }
        }
        return nodes;
    }

    public static List getInContextPresentations(IJomtPresentation source) {
        List nodes = new ArrayList();
        // A dependency counts only when its target is this very node (identity compare) and its
        // source is an IJomtPresentation, so links where the node is the source are left out.
        Iterator dependencies = source.getClients().iterator();
        while (dependencies.hasNext()) {
            Object obj = dependencies.next();
            if (obj instanceof IDependencyPresentation) {
                IDependencyPresentation dependency = (IDependencyPresentation) obj;
                IUPresentation client = dependency.getSourcePresentation();
                IUPresentation supplyer = dependency.getTargetPresentation();
                if (GsnProfile.isInContextOf(dependency.getModel()) && supplyer == source
                        && client instanceof IJomtPresentation) {
                    nodes.add((IJomtPresentation) client);
                }
            }
        }
        // Sorting by x puts the linked nodes in on-screen order, smallest x first;
        // Collections.sort is stable, so nodes with equal x keep the order of getClients.
        Collections.sort(nodes, new PresentationXComparator());
        return nodes;
    }

    public static List getSupportedByPresentations(IJomtPresentation source) {
        List nodes = new ArrayList();
        Iterator dependencies = source.getClients().iterator();
        while (dependencies.hasNext()) {
            Object obj = dependencies.next();
            if (obj instanceof IDependencyPresentation) {
                IDependencyPresentation dependency = (IDependencyPresentation) obj;
                IUPresentation client = dependency.getSourcePresentation();
                IUPresentation supplyer = dependency.getTargetPresentation();
                // Same filter as the in-context query, but matching SupportedBy dependencies.
                if (GsnProfile.isSupportedBy(dependency.getModel())
                        && supplyer == source
                        && client instanceof IJomtPresentation) {
                    nodes.add((IJomtPresentation) client);
                }
            }
        }
        Collections.sort(nodes, new PresentationXComparator());
        return nodes;
    }
}
