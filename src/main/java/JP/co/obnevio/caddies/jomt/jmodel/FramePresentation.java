package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
/**
 * Presentation of a frame on a diagram.
 */
public class FramePresentation extends LabelPresentation implements IFramePresentation, ContainerPresentation {

    private static final long serialVersionUID = 1L;

    /** When false, frames are not recomputed (set while undo or redo replays changes). */
    public static boolean NEED_UPDATED = true;

    /** Moves the ends of the messages that connect to the gates of this frame. */
    public void updateGatesHorizontally(double dx) {
        FramePresentation.moveGates(this, dx);
    }

    /** The kind of the namespace shown in the frame label ("package", "class"...). */
    protected String getNamespaceString(UNamespace namespace) {
        if (namespace instanceof UModel) {
            return "model";
        } else if (namespace instanceof UPackage) {
            return "package";
        } else if (namespace instanceof UClassifier) {
            return "class";
        }
        return "namespace";
    }

    /** The label of a frame for a diagram owned by the namespace: "kind name". */
    protected String getLabelString(UNamespace namespace) {
        String name = namespace.getNameString() == null ? "" : namespace.getNameString();
        return getNamespaceString(namespace) + " " + name;
    }

    @Override
    public String getLabel() {
        if (label != null) {
            return label;
        }
        UDiagram diagram = getDiagram();
        if (diagram == null) {
            return "";
        }
        return diagram.getNameString() == null ? "" : diagram.getNameString();
    }

    /** Moves the gates (activations on the border) of the frame or interaction use horizontally. */
    static void moveGates(IJomtPresentation owner, double dx) {
        for (java.util.Iterator it = new java.util.ArrayList(owner.getClients()).iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IActivationPresentation) {
                IActivationPresentation gate = (IActivationPresentation) c;
                gate.move(new JP.co.obnevio.caddies.golf.geom2D.Vec2d(dx, 0.0));
                gate.updateOppsiteGate();
            }
        }
    }
}
