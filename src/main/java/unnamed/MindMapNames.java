/*
 * Maps a presentation on a mind map to its type name. Topic, link and boundary presentations are
 * tested in that order and get fixed names. Any other presentation is handed on to
 * GenericDiagramNames.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The type names of the presentations on mind maps (topics, links, boundaries); the others as on any diagram.
 */
public final class MindMapNames {

    private MindMapNames() {
    }

    public static String getTypeName(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (presentation instanceof IMMTopicPresentation) {
            return "Topic";
        }
        if (presentation instanceof IMMLinkPresentation) {
            return "MMLink";
        }
        if (presentation instanceof IMMBoundaryPresentation) {
            return "Boundary";
        }
        // Any other presentation, whatever its diagram, gets the name the generic diagram rules
        // give it.
        return GenericDiagramNames.getTypeName(presentation);
    }
}
