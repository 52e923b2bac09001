package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * A diagram editor as seen by commands that work on its selection.
 */
public interface DiagramFrame {

    /** The selected presentations of the diagram. */
    UPresentation[] getSelectedPresentations();
}
