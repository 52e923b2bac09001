package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.Hashtable;
/**
 * Presentation of a mind map link on a diagram.
 */
public class MMLinkPresentation extends BinaryRelationPresentation implements IMMLinkPresentation {

    private static final long serialVersionUID = 1L;

    protected Pnt2d startInclination = null;

    protected Pnt2d endInclination = null;

    /** Style keys: a link also takes an arrow type. */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return ContainmentUtil.LINE_ARROW_TYPE.equals(key) || super.isSupportedStyleKey(key);
    }

    /** A link points at its target topic until another arrow type is chosen. */
    @Override
    public String getStyleMapFromKey(String key) {
        String value = super.getStyleMapFromKey(key);
        return value == null && ContainmentUtil.LINE_ARROW_TYPE.equals(key) ? "endarrow" : value;
    }

    public IMMTopicPresentation getSourceTopic() {
        return getSourcePresentation() instanceof IMMTopicPresentation ? (IMMTopicPresentation) getSourcePresentation() : null;
    }

    public IMMTopicPresentation getTargetTopic() {
        return getTargetPresentation() instanceof IMMTopicPresentation ? (IMMTopicPresentation) getTargetPresentation() : null;
    }

    public Pnt2d getStartInclination() {
        return startInclination == null ? null : new Pnt2d(startInclination.x, startInclination.y);
    }

    public void setStartInclination(Pnt2d point) {
        modify();
        this.startInclination = point == null ? null : new Pnt2d(point.x, point.y);
    }

    public Pnt2d getEndInclination() {
        return endInclination == null ? null : new Pnt2d(endInclination.x, endInclination.y);
    }

    public void setEndInclination(Pnt2d point) {
        modify();
        this.endInclination = point == null ? null : new Pnt2d(point.x, point.y);
    }

    public void changeInclination(String inclination, Pnt2d point) {
        if ("end".equals(inclination)) {
            setEndInclination(point);
        } else {
            setStartInclination(point);
        }
    }

    public void setSourceEnd(Pnt2d ratio) {
        setSourceEnd(ratio.x, ratio.y);
    }

    public void setTargetEnd(Pnt2d ratio) {
        setTargetEnd(ratio.x, ratio.y);
    }

    public Pnt2d getNewSourceEndPoint(IMMTopicPresentation source, IMMTopicPresentation target) {
        return borderRatio(source, target);
    }

    public Pnt2d getNewTargetEndPoint(IMMTopicPresentation source, IMMTopicPresentation target) {
        return borderRatio(target, source);
    }

    /** The ratios of the point where the line from the center of from to the center of to leaves from. */
    protected static Pnt2d borderRatio(IMMTopicPresentation from, IMMTopicPresentation to) {
        Rectangle2d f = from.getRect();
        Rectangle2d t = to.getRect();
        if (f.width == 0.0 || f.height == 0.0) {
            return new Pnt2d(0.5, 0.5);
        }
        Pnt2d inner = new Pnt2d(f.getCenterX(), f.getCenterY());
        Pnt2d outer = new Pnt2d(t.getCenterX(), t.getCenterY());
        Pnt2d p = clipToBorder(f, inner, outer);
        return new Pnt2d((p.x - f.x) / f.width, (p.y - f.y) / f.height);
    }

    /** A link has no model: its name is the text typed into its label (Edit Link Name). */
    @Override
    protected String getNameLabel() {
        return getNamePresentation().getLabel() == null ? "" : getNamePresentation().getLabel();
    }

    /**
     * The name label is not in the store: the state of the link holds that of its name, so that
     * a typed name (Edit Link Name) is undone and redone with the link.
     */
    @Override
    public void storeState(Hashtable state) {
        super.storeState(state);
        Hashtable name = new Hashtable();
        getNamePresentation().storeState(name);
        state.put("MMLinkPresentation.name", name);
    }

    @Override
    public void restoreState(Hashtable state) {
        super.restoreState(state);
        if (state.get("MMLinkPresentation.name") instanceof Hashtable) {
            getNamePresentation().restoreState((Hashtable) state.get("MMLinkPresentation.name"));
        }
    }

    /** The height of the text in the font of the name of the link, one line per line break, with the label margins. */
    public double getMultiLineStringHeight(String text) {
        return LabelPresentation.getStringHeight(getNamePresentation().getFont(), text) + 2 * 3.0;
    }
}
