package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * View element of a mind map topic: a rounded box (a plain underline for a subtopic) with the editable topic text (a NodeElement). A topic under a folded parent is not drawn.
 */
public class ViewElementBase extends GenericViewElement {

    public ViewElementBase(IMMTopicPresentation presentation) {
        super(presentation);
    }

    /** Set when the topic must be drawn again although its presentation did not change. */
    protected boolean repaintNeeded = false;

    @Override
    protected void createFigures() {
        if (nameLabel == null) {
            nameLabel = new NodeElement();
            nameLabel.setHolder(getHolder());
            nameLabel.setAlignment(1);
            nameLabel.setFlags(0x40);
            addFigure(nameLabel);
            addHandle(nameLabel);
        }
        if (bodyFigure == null) {
            // a click on the topic selects the whole topic with its text, on which the keys of
            // the mind map act (Tab: a child topic)
            bodyFigure = new BodyFigure() {
                @Override
                public void setSelected(boolean selected) {
                    boolean topicSelected = ViewElementBase.this.isSelected();
                    super.setSelected(selected);
                    if (topicSelected != isSelected()) {
                        ViewElementBase.this.setSelected(isSelected());
                    }
                }
            };
            bodyFigure.setHolder(getHolder());
            addFigure(bodyFigure);
            addHandle(bodyFigure);
        }
        super.createFigures();
        // Children are drawn in order: the text goes after the body (made after it), else the
        // body's fill hides it.
        if (children.indexOf(nameLabel) < children.indexOf(bodyFigure)) {
            removeChild(nameLabel);
            addChild(nameLabel);
        }
    }

    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        Rectangle2d r = getBounds();
        nameLabel.setBounds(r.getX() + 2, r.getY() + 2, r.getWidth() - 4, r.getHeight() - 4);
        repaintNeeded = false;
    }

    @Override
    protected void applyVisibility() {
        boolean visible = !((IMMTopicPresentation) presentation).isAllParentFolded();
        for (int i = 0; i < figures.size(); i++) {
            ((unnamed.ElementView) figures.get(i)).setVisible(visible);
        }
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return new RoundRectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight(), 12, 12);
    }

    /**
     * @return the body of the topic, for hit tests on its shape
     */
    public BodyFigure getShape() {
        return bodyFigure;
    }

    /**
     * Marks the topic to be laid out again (its text changed elsewhere, for example a renamed
     * label); it is laid out at once when following the presentation is on.
     */
    public void setRepaintNeeded(boolean repaintNeeded) {
        this.repaintNeeded = repaintNeeded;
        if (repaintNeeded && isRedrawEnabled() && presentation.isValid()) {
            refreshPresentation();
        }
    }

    public boolean isRepaintNeeded() {
        return repaintNeeded;
    }
}
