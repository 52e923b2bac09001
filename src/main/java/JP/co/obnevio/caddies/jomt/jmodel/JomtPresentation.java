package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class of the presentations of this tool: an entity of the store that places a model element
 * on a diagram. Keeps the depth, the container, the composite parent, the local movement, the
 * notation and the options every kind shares; subclasses give the geometry.
 */
public abstract class JomtPresentation extends UPresentation implements IJomtPresentation {

    private static final long serialVersionUID = 1L;

    /** Depth on the diagram; smaller is drawn in front. */
    protected int depth = 0;

    /** The shape that contains this presentation. */
    protected IRectPresentation container;

    /** The presentation this one is a part of. */
    protected IUPresentation compositeParent;

    /** Offset from the place the composite parent gives. */
    protected Vec2d localMovement = new Vec2d();

    /** 0 normal, 1 stereotype icon, 2 custom icon. */
    protected int notationType = NOTATION_NORMAL;

    /** Id of the custom icon. */
    protected String iconID;

    /** Whether the constraints of the model are shown. */
    protected boolean constraintVisibility = true;

    /**
     * Clears the container relation of the given presentation: it leaves its container, and its own
     * sub elements leave it.
     */
    public static void clearRelationWithContainer(IUPresentation presentation) {
        if (!(presentation instanceof IJomtPresentation)) {
            return;
        }
        IJomtPresentation p = (IJomtPresentation) presentation;
        IRectPresentation cont = p.getContainer();
        if (cont instanceof ContainerPresentation) {
            ((ContainerPresentation) cont).removeSubElement(p);
        }
        if (cont != null) {
            p.setContainer(null);
        }
        if (p instanceof ContainerPresentation) {
            ContainerPresentation c = (ContainerPresentation) p;
            for (Iterator it = new ArrayList(c.getAllSubElements()).iterator(); it.hasNext();) {
                IJomtPresentation sub = (IJomtPresentation) it.next();
                c.removeSubElement(sub);
                if (sub.getContainer() == p) {
                    sub.setContainer(null);
                }
            }
        }
    }

    public abstract Rectangle2d getBoundsRect();

    public abstract Pnt2d getLocation();

    public abstract void setLocation(Pnt2d location);

    public abstract void move(Vec2d vec);

    public int getDepth() {
        return depth;
    }

    /** An unchanged depth is no change (update sets it again on every notification). */
    public void setDepth(int depth) {
        if (depth == this.depth) {
            return;
        }
        modify();
        this.depth = depth;
    }

    public IRectPresentation getContainer() {
        return container;
    }

    public void setContainer(IRectPresentation container) {
        modify();
        this.container = container;
    }

    public IJomtPresentation getTopContainer() {
        IJomtPresentation top = this;
        List visited = new ArrayList();
        while (top.getContainer() != null && !visited.contains(top)) {
            visited.add(top);
            top = top.getContainer();
        }
        return top;
    }

    public IUPresentation getCompositeParent() {
        return compositeParent;
    }

    public void setCompositeParent(IUPresentation parent) {
        modify();
        this.compositeParent = parent;
    }

    public Vec2d getLocalMovement() {
        if (localMovement == null) {
            return new Vec2d();
        }
        return localMovement;
    }

    public void setLocalMovement(Vec2d movement) {
        modify();
        this.localMovement = movement == null ? new Vec2d() : new Vec2d(movement);
    }

    public void shiftLocalMovement(Vec2d vec) {
        Vec2d m = getLocalMovement();
        setLocalMovement(new Vec2d(m.x + vec.x, m.y + vec.y));
    }

    public int getNotationType() {
        return notationType;
    }

    public void setNotationType(int type) {
        modify();
        this.notationType = type;
    }

    public String getIconID() {
        return iconID;
    }

    public void setIconID(String id) {
        modify();
        this.iconID = id;
    }

    public String getStereotype() {
        UModelElement m = getModel();
        if (m == null) {
            return null;
        }
        List stereotypes = m.getStereotypes();
        if (stereotypes == null || stereotypes.isEmpty()) {
            return null;
        }
        return ((UStereotype) stereotypes.get(0)).getNameString();
    }

    public boolean getConstraintVisibility() {
        return constraintVisibility;
    }

    public void setConstraintVisibility(boolean visible) {
        modify();
        this.constraintVisibility = visible;
    }

    /** Any shape may contain a presentation unless a kind says otherwise. */
    public boolean isLegalParent(IJomtPresentation parent) {
        return parent instanceof IRectPresentation && parent != this;
    }

    /**
     * Checks that the model, the diagram and the servers of this presentation are in the store.
     */
    public void validate(JomtEntityStore store) {
        if (getModel() != null && !store.containsEntity(getModel())) {
            errorMsg(this, "model is not in the entity store");
        }
        if (getDiagram() == null) {
            errorMsg(this, "diagram is null");
        } else if (!store.containsEntity(getDiagram())) {
            errorMsg(this, "diagram is not in the entity store");
        }
        if (container != null && !store.containsEntity(container)) {
            errorMsg(this, "container is not in the entity store");
        }
        validateServers(store);
    }

    /** Checks that every server of this presentation is in the store and lists it as a client. */
    protected void validateServers(JomtEntityStore store) {
        List servers = getServers();
        for (int i = 0; i < servers.size(); i++) {
            Object server = servers.get(i);
            if (server == null) {
                errorMsg(this, "server is null");
            } else if (!store.containsEntity(server)) {
                errorMsg(this, "server is not in the entity store");
            } else if (server instanceof IUPresentation
                    && !((IUPresentation) server).getClients().contains(this)) {
                errorMsg(this, "server does not have this presentation as client");
            }
        }
    }

    /** Reports a problem found on the given object. */
    protected void errorMsg(Object target, String message) {
        SimpleUml.errorMsg(getClass().getName() + "(" + getId() + "): " + message + " [" + target + "]");
    }

    /** Reports a wrong number of elements in a list. */
    protected void sizeErrorMsg(List list, String message) {
        errorMsg(this, message + " (size " + (list == null ? 0 : list.size()) + ")");
    }

    /**
     * The elements shown inside this presentation whose font colour may be set one by one (see
     * setSubItemFontColor); a plain shape shows none.
     */
    public java.util.List getFontColorSubItems() {
        return new java.util.ArrayList();
    }
}
