package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * Checks names of the elements shown inside container shapes (parts and roles of a classifier),
 * moves shapes from one container to another and measures shapes of a diagram.
 */
public class NameValidator {

    private NameValidator() {
    }

    /**
     * Whether no presentation inside the container (other than the excluded one) shows an element
     * with the name of the model; an unnamed model or no container is always unique.
     */
    public static boolean isNameUnique(UModelElement model, IJomtPresentation excluded, IRectPresentation container) {
        if (model == null || container == null) {
            return true;
        }
        String name = model.getNameString();
        if (name == null || name.length() == 0) {
            return true;
        }
        UDiagram diagram = container.getDiagram();
        if (diagram == null) {
            return true;
        }
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IJomtPresentation) || o == excluded) {
                continue;
            }
            IJomtPresentation p = (IJomtPresentation) o;
            if (p.getContainer() != container || p.getModel() == null) {
                continue;
            }
            if (name.equals(p.getModel().getNameString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the dropped shape out of its old container into the new one (null: out of every
     * container, see ContainerUtil.attach). Dropped into a container, the shape and the shapes
     * inside it come in front of every shape, as a shape drawn there does, and the lines ending on
     * them in front of those. Its model takes the namespace a shape drawn at that place gets: the
     * container's model, or the diagram's package for a node, a component or no container (a
     * part's model, an end of its association, stays). All in the caller's transaction, so one
     * undo step.
     */
    public static void changeContainer(EntityStore store, UDiagram diagram, IRectPresentation oldContainer,
            IRectPresentation newContainer, IJomtPresentation presentation, Pnt2d location) throws Exception {
        ContainerUtil.attach(store, diagram, oldContainer, newContainer, presentation, location);
        if (presentation.getContainer() != newContainer) {
            return;
        }
        if (newContainer != null) {
            List moved = new ArrayList();
            moved.add(presentation);
            if (presentation instanceof ContainerPresentation) {
                moved.addAll(((ContainerPresentation) presentation).getAllSubSubElements());
            }
            int shift = PresentationUtil.getMinDepth(diagram) - 1 - presentation.getDepth();
            for (Iterator it = moved.iterator(); it.hasNext();) {
                IJomtPresentation p = (IJomtPresentation) it.next();
                p.setDepth(p.getDepth() + shift);
            }
            for (Iterator it = moved.iterator(); it.hasNext();) {
                for (Iterator c = ((IJomtPresentation) it.next()).getClients().iterator(); c.hasNext();) {
                    Object line = c.next();
                    if (line instanceof IBinaryRelationPresentation) {
                        ((IJomtPresentation) line).setDepth(PresentationUtil.getMinDepth(diagram) - 1);
                    }
                }
            }
        }
        if (presentation instanceof IPartPresentation) {
            return;
        }
        UModelElement owner = newContainer == null ? null : newContainer.getModel();
        if (owner != null && !(owner instanceof UNamespace)) {
            owner = owner.getNamespace();
        } else if (owner == null || owner instanceof UNode || owner instanceof UComponent) {
            owner = new SimpleDiagram(store, diagram).getNamespace();
            while (owner != null && !(owner instanceof UPackage)) {
                owner = owner.getNamespace();
            }
        }
        ChangeParentCommand command = ReflectionUtil.getChangeParentCommand();
        command.setEntityStore(store);
        command.setNewParent(owner);
        command.setElements(new UModelElement[] { presentation.getModel() });
        // a name already used in the owner throws, so the caller refuses the whole drop (one alert)
        command.reparentElements();
    }

    /**
     * The presentations of the list that may be moved together: a presentation whose model has
     * the name and kind of the model of an earlier presentation of the list (another element)
     * is left out, so no two elements of one name come to one place.
     */
    public static List validateNames(List presentations) {
        List result = new ArrayList();
        List seen = new ArrayList();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            UModelElement model = o instanceof IUPresentation ? ((IUPresentation) o).getModel() : null;
            String name = model == null ? null : model.getNameString();
            if (name == null || name.length() == 0) {
                result.add(o);
                continue;
            }
            boolean clash = false;
            for (int i = 0; i < seen.size(); i++) {
                UModelElement other = (UModelElement) seen.get(i);
                if (other != model && other.getClass() == model.getClass()
                        && name.equals(other.getNameString())) {
                    clash = true;
                    break;
                }
            }
            if (!clash) {
                seen.add(model);
                result.add(o);
            }
        }
        return result;
    }

    /**
     * The classifier shape at the point that moved features (attributes, operations) go to: the
     * frontmost classifier presentation whose bounds hold the point; null when there is none.
     */
    public static IRectPresentation createPresentation(UDiagram diagram, List members, Pnt2d point) {
        if (diagram == null || point == null) {
            return null;
        }
        IRectPresentation found = null;
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IClassifierPresentation)) {
                continue;
            }
            IClassifierPresentation p = (IClassifierPresentation) o;
            if (!(p.getModel() instanceof UClassifier) || (members != null && members.contains(p.getModel()))) {
                continue;
            }
            Rectangle2d r = p.getBoundsRect();
            if (r != null && r.contains(point.x, point.y) && (found == null || p.getDepth() < found.getDepth())) {
                found = p;
            }
        }
        return found;
    }

    /**
     * The union of the bounds (null: none) and the bounds of the presentations of the list; an
     * empty rectangle at the origin when there is nothing.
     */
    public static Rectangle2d unionBounds(Rectangle2D bounds, List presentations) {
        Rectangle2d result = bounds == null ? null : new Rectangle2d(bounds);
        if (presentations != null) {
            for (Iterator it = presentations.iterator(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof IJomtPresentation)) {
                    continue;
                }
                Rectangle2d r = ((IJomtPresentation) o).getBoundsRect();
                if (r == null) {
                    continue;
                }
                result = result == null ? new Rectangle2d(r) : result.createUnion(r);
            }
        }
        return result == null ? new Rectangle2d(0, 0, 0, 0) : result;
    }
}
