/*
 * Draws a note as a box with its top-right corner folded, holding a left-aligned multi-line text
 * label. createFigures makes the label once, before the generic figures. layoutFigures lets the
 * generic layout run first and then sets the label's bounds inside the note.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a note: a dog-eared box with its multi-line text.
 */
public class NoteViewElement extends GenericViewElement {

    public NoteViewElement(INotePresentation presentation) {
        super(presentation);
    }

    private static final double EAR = 10.0;

    @Override
    protected void createFigures() {
        // The label is created only on the first call and reused afterwards; it is also added as a
        // handle of the element.
        if (nameLabel == null) {
            nameLabel = new TextElementView();
            nameLabel.setHolder(getHolder());
            nameLabel.setAlignment(0);
            addFigure(nameLabel);
            addHandle(nameLabel);
        }
        super.createFigures();
    }

    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        Rectangle2d r = getBounds();
        // The label gets a 2-unit inset and a width reduced by the ear; a 100x50 note at (0,0)
        // gives a label at (2,2) sized 90x46.
        nameLabel.setBounds(r.getX() + 2, r.getY() + 2, r.getWidth() - EAR, r.getHeight() - 4);
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        // The outline runs clockwise from the top-left, with a diagonal cut from EAR short of the
        // right edge down to EAR below the top.
        GeneralPath path = new GeneralPath();
        path.moveTo((float) b.getX(), (float) b.getY());
        path.lineTo((float) (b.getMaxX() - EAR), (float) b.getY());
        path.lineTo((float) b.getMaxX(), (float) (b.getY() + EAR));
        path.lineTo((float) b.getMaxX(), (float) b.getMaxY());
        path.lineTo((float) b.getX(), (float) b.getMaxY());
        path.closePath();
        return path;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        // These two lines draw the fold: down from the start of the cut, then across to the right
        // side.
        g.draw(new Line2D.Double(b.getMaxX() - EAR, b.getY(), b.getMaxX() - EAR, b.getY() + EAR));
        g.draw(new Line2D.Double(b.getMaxX() - EAR, b.getY() + EAR, b.getMaxX(), b.getY() + EAR));
    }
}
