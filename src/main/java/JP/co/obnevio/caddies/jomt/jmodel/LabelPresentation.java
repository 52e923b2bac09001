package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.ExObservable;
import JP.co.obnevio.caddies.golf.model.EntityStore;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A rectangle showing a text label. With auto resize on, its size follows the label (see
 * {@link #getDefaultWidth()}); otherwise the user's size is kept but never below the minimum.
 */
public class LabelPresentation extends RectPresentation implements ILabelPresentation {

    private static final long serialVersionUID = 1L;

    /** Margin between the text and the border, left and right. */
    protected static final double H_MARGIN = 5.0;

    /** Margin between the text and the border, top and bottom. */
    protected static final double V_MARGIN = 3.0;

    /** Smallest size a label may be given. */
    protected static final double MIN_SIZE = 10.0;

    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    /** The text of a label that has its own text (names of relations, free texts...). */
    protected String label;

    /** Whether the size follows the contents. */
    protected boolean doAutoResize = true;

    /** Whether the presentation is shown. */
    protected boolean visibility = true;

    /** Width of the text in the font. */
    public static double getStringWidth(Font font, String text) {
        if (text == null || text.length() == 0) {
            return 0.0;
        }
        double max = 0.0;
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            max = Math.max(max, font.getStringBounds(lines[i], FRC).getWidth());
        }
        return Math.ceil(max);
    }

    /** Height of one line of text in the font. */
    public static double getLineHeight(Font font) {
        return Math.ceil(font.getLineMetrics("Ag", FRC).getHeight());
    }

    /** Height of the text in the font, one line per line break. */
    public static double getStringHeight(Font font, String text) {
        int lines = text == null ? 1 : text.split("\n", -1).length;
        return getLineHeight(font) * lines;
    }

    public String getLabel() {
        if (label != null) {
            return label;
        }
        UModelElement m = getModel();
        if (m != null && m.getNameString() != null) {
            return m.getNameString();
        }
        return "";
    }

    public void setLabel(String label) {
        modify();
        this.label = label;
    }

    /** Sets the label given in its encoded form. */
    public void setEncodeLabel(String name) {
        setLabel(name);
    }

    public Font getFont() {
        return FontConverter.toSwingFont(ContainmentUtil.getFont(this));
    }

    public double getLabelHeight() {
        return getLineHeight(getFont());
    }

    /** Width of the label text plus the margins. */
    public double getDefaultLabelWidth() {
        return getStringWidth(getFont(), getLabel()) + H_MARGIN * 2;
    }

    public double getDefaultWidth() {
        return Math.max(getDefaultLabelWidth(), getMinWidth());
    }

    public double getDefaultHeight() {
        return Math.max(getStringHeight(getFont(), getLabel()) + V_MARGIN * 2, getMinHeight());
    }

    public double getMinWidth() {
        return MIN_SIZE;
    }

    public double getMinHeight() {
        return MIN_SIZE;
    }

    public double getMinResizeLeftWidth() {
        return getMinWidth();
    }

    public double getMinResizeRightWidth() {
        return getMinWidth();
    }

    public double getMinResizeUpHeight() {
        return getMinHeight();
    }

    public double getMinResizeDownHeight() {
        return getMinHeight();
    }

    public double getMaxResizeLeftWidth() {
        return Double.MAX_VALUE;
    }

    public double getMaxResizeRightWidth() {
        return Double.MAX_VALUE;
    }

    public double getMaxResizeUpHeight() {
        return Double.MAX_VALUE;
    }

    public double getMaxResizeDownHeight() {
        return Double.MAX_VALUE;
    }

    public boolean getAutoResize() {
        return doAutoResize;
    }

    public void setAutoResize(boolean autoResize) {
        modify();
        this.doAutoResize = autoResize;
    }

    /**
     * On a change of its model element, a shape whose size follows its contents widens or heightens
     * until they fit (it never shrinks here: a shape may hold others).
     */
    public void growToContents(Object observable) {
        if (doAutoResize && observable != null && observable == getModel()) {
            double w = Math.max(getWidth(), getDefaultWidth());
            double h = Math.max(getHeight(), getDefaultHeight());
            if (w != getWidth() || h != getHeight()) {
                Rectangle2d beforeRect = getBoundsRect();
                setSize(w, h);
                adjustAttachedClients(beforeRect, getBoundsRect());
            }
        }
    }

    /**
     * The rectangle the shape takes after a resize: the default size with auto resize, else the
     * current size kept at least at the minimum.
     */
    public Rectangle2d getResizeRect() {
        double w;
        double h;
        if (doAutoResize) {
            w = getDefaultWidth();
            h = getDefaultHeight();
        } else {
            w = Math.max(getWidth(), getMinWidth());
            h = Math.max(getHeight(), getMinHeight());
        }
        return new Rectangle2d(location.x, location.y, w, h);
    }

    /**
     * A shape fitted to its text (auto resize, at its default size) is fitted again when its font
     * changes, any other shape following its contents grows until they fit (so no later undo or
     * redo of its model grows it); the ports, pins, entry and exit points on its border stay on it.
     */
    @Override
    public void addStyleMap(String key, String value) {
        boolean font = "font.name".equals(key) || "font.style".equals(key) || "font.size".equals(key);
        boolean fitted = font
            && doAutoResize && getWidth() == getDefaultWidth() && getHeight() == getDefaultHeight();
        super.addStyleMap(key, value);
        if (fitted) {
            Rectangle2d beforeRect = getBoundsRect();
            resize();
            adjustAttachedClients(beforeRect, getBoundsRect());
        } else if (font) {
            growToContents(getModel());
        }
    }

    public void resize() {
        Rectangle2d r = getResizeRect();
        if (r.x != location.x || r.y != location.y) {
            setLocation(new Pnt2d(r.x, r.y));
        }
        if (r.width != getWidth() || r.height != getHeight()) {
            setSize(r.width, r.height);
        }
    }

    public void resizeContainer() {
        IRectPresentation cont = getContainer();
        if (cont == null) {
            return;
        }
        Rectangle2d own = getBoundsRect();
        Rectangle2d r = cont.getRect();
        Rectangle2d union = new Rectangle2d(r);
        union.add(own);
        if (!union.equals(r)) {
            cont.setLocation(new Pnt2d(union.x, union.y));
            cont.setSize(union.width, union.height);
        }
        if (cont instanceof ILabelPresentation) {
            ((ILabelPresentation) cont).resizeContainer();
        }
    }

    public boolean getVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visible) {
        modify();
        this.visibility = visible;
    }

    public Pnt2d getMovedLocation() {
        Pnt2d p = getLocation();
        p.x += getLocalMovement().x;
        p.y += getLocalMovement().y;
        return p;
    }

    public double getRatioX(double x) {
        double w = getWidth();
        return w == 0.0 ? 0.0 : (x - getMinX()) / w;
    }

    public double getRatioY(double y) {
        double h = getHeight();
        return h == 0.0 ? 0.0 : (y - getMinY()) / h;
    }

    public Rectangle2d getTargetRect(UModelElement element) {
        return getRect();
    }

    public void removeAllClients() {
        List clients = new ArrayList(getClients());
        for (Iterator it = clients.iterator(); it.hasNext();) {
            removeClient((IUPresentation) it.next());
        }
    }

    /** Copies the place, size and options of the given presentation into this one. */
    public void attributesCopy(UPresentation p) {
        if (!(p instanceof LabelPresentation)) {
            return;
        }
        LabelPresentation lp = (LabelPresentation) p;
        setLocation(lp.getLocation());
        setSize(lp.getWidth(), lp.getHeight());
        setLocalMovement(lp.getLocalMovement());
        setAutoResize(lp.getAutoResize());
        setVisibility(lp.getVisibility());
        setLabel(lp.label);
    }

    /** Whether the given presentation has the same place, size and options as this one. */
    public boolean attributesEqual(UPresentation p) {
        if (!(p instanceof LabelPresentation)) {
            return false;
        }
        LabelPresentation lp = (LabelPresentation) p;
        return getLocation().equals(lp.getLocation()) && getWidth() == lp.getWidth()
                && getHeight() == lp.getHeight() && getAutoResize() == lp.getAutoResize()
                && getVisibility() == lp.getVisibility()
                && getLocalMovement().equals(lp.getLocalMovement())
                && (label == null ? lp.label == null : label.equals(lp.label));
    }

    @Override
    public Object clone() {
        LabelPresentation c = (LabelPresentation) super.clone();
        c.location = new Pnt2d(location.x, location.y);
        c.subElements = new ArrayList();
        return c;
    }

    /**
     * A label of a line is not in the store: the line, whose state holds the label's move (an
     * association's), is marked changed too, so the move is undone and redone and drawn.
     */
    @Override
    public void shiftLocalMovement(Vec2d vec) {
        if (getCompositeParent() instanceof ExObservable) {
            EntityStore.markModified((ExObservable) getCompositeParent());
            ((ExObservable) getCompositeParent()).setChanged();
        }
        super.shiftLocalMovement(vec);
    }

    /** Moves this presentation with the ports, pins and constraint parameters on it (clients whose first server is this). */
    @Override
    public void move(Vec2d vec) {
        super.move(vec);
        Object[] clients = getClients().toArray();
        for (int i = 0; i < clients.length; i++) {
            if ((clients[i] instanceof IPortPresentation || clients[i] instanceof IPinPresentation
                    || clients[i] instanceof IConstraintParameterPresentation)
                    && ((IUPresentation) clients[i]).getServer(0) == this) {
                ((IJomtPresentation) clients[i]).move(vec);
            }
        }
    }

    /**
     * Keeps the shapes attached to the border of this one (ports, pins, entry and exit points:
     * clients of shape kind whose first server is this) on the border after this presentation
     * changed from oldBounds to newBounds.
     */
    public void adjustAttachedClients(Rectangle2d oldBounds, Rectangle2d newBounds) {
        if (oldBounds == null || newBounds == null || oldBounds.equals(newBounds)) {
            return;
        }
        Object[] clients = getClients().toArray();
        for (int i = 0; i < clients.length; i++) {
            if (!(clients[i] instanceof IRectPresentation)) {
                continue;
            }
            IRectPresentation client = (IRectPresentation) clients[i];
            if (client.getServers().isEmpty() || client.getServer(0) != this) {
                continue;
            }
            if (client instanceof IPortPresentation) {
                ((IPortPresentation) client).adjustLocation(oldBounds, newBounds);
            } else {
                client.setLocation(LabelPositionUtil.mapOnBorder(client, oldBounds, newBounds));
            }
        }
    }

    /** The type modifier of the model when it is a structural feature ("[]", "*"...); "" otherwise. */
    protected String getTypeModifier() {
        if (getModel() instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature) {
            String modifier = ((JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature) getModel()).getTypeModifier();
            return modifier == null ? "" : modifier;
        }
        return "";
    }
}
