package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * View element of a mind map topic: a rounded box (a plain underline for a subtopic) with the editable topic text (a NodeElement), its image above the text and its icons before it. A topic under a folded parent is not drawn.
 */
public class ViewElementBase extends GenericViewElement {

    public ViewElementBase(IMMTopicPresentation presentation) {
        super(presentation);
    }

    /** The room of an icon before the text (as the topic presentation sizes itself). */
    private static final double ICON_SIZE = 16.0;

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
        // the text takes the room below the image and after the icons
        IMMTopicPresentation topic = (IMMTopicPresentation) presentation;
        double icons = topic.getIcons().size() * ICON_SIZE;
        nameLabel.setBounds(r.getX() + 2 + icons, r.getY() + 2 + topic.getImageHeight(),
                r.getWidth() - 4 - icons, r.getHeight() - 4 - topic.getImageHeight());
        repaintNeeded = false;
    }

    @Override
    protected void applyVisibility() {
        boolean visible = !((IMMTopicPresentation) presentation).isAllParentFolded();
        for (int i = 0; i < figures.size(); i++) {
            ((unnamed.ElementView) figures.get(i)).setVisible(visible);
        }
    }

    /** The image of the topic over its text and its icons before the text (user icons). */
    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        IMMTopicPresentation topic = (IMMTopicPresentation) presentation;
        IImagePresentation image = topic.getImagePresentation();
        if (image != null && image.getImage() != null && image.getImage().getImage() != null) {
            g.drawImage(image.getImage().getImage(), (int) (b.getCenterX() - topic.getImageWidth() / 2),
                    (int) b.getY() + 2, (int) topic.getImageWidth(), (int) topic.getImageHeight(), null);
        }
        double y = b.getY() + topic.getImageHeight() + (b.getHeight() - topic.getImageHeight() - ICON_SIZE) / 2;
        for (int i = 0; i < topic.getIcons().size(); i++) {
            UserIcon icon = MMUserIconManager.instance().getUserIcon((String) topic.getIcons().get(i));
            // a built-in icon (managementview.icon_total) is the image its name names in the resources
            java.awt.Image picture = icon != null ? icon.getImage() : ((javax.swing.ImageIcon) JP.co.obnevio.caddies.jomt.view.Icons
                    .loadIcon((String) topic.getIcons().get(i))).getImage();
            if (picture != null) {
                g.drawImage(picture, (int) (b.getX() + 2 + i * ICON_SIZE), (int) y,
                        (int) ICON_SIZE, (int) ICON_SIZE, null);
            }
        }
    }

    /** A rounded box, or the line under the text for the "line" topic style. */
    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        if ("line".equals(JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities.getShapeStyle(presentation))) {
            return new java.awt.geom.Line2D.Double(b.getX(), b.getMaxY(), b.getMaxX(), b.getMaxY());
        }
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
