/*
 * Button with an attached drop-down arrow button; the pair is drawn, positioned and hit-tested as
 * one unit. The arrow button's label is built as the resource text, a "%" separator and the
 * current mode, and is rebuilt when the mode changes. getHandleAt sends a point to the arrow
 * button's action or to this button's own action depending on which part it falls in.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.view.Icons;

import javax.swing.ImageIcon;

public class ModeAction extends ButtonBase {
    private ButtonBase button;
    private String mode;

    public ModeAction(DiagramIcon icon, String label, int style, String mode) {
        super(icon, label, style);
        this.mode = mode;
        IconAdapter iconAdapter = new IconAdapter((ImageIcon)Icons.getArrowDownIcon2());
        // The arrow button is created with style 1 and the arrow icon; its position is set later
        // by setPosition.
        this.button = new ButtonBase(iconAdapter, getModeLabel() + "%" + mode, 1);
    }

    private static String getModeLabel() {
        PropertyCallback resources = ResourceManager.getInstance();
        if (resources != null) {
            return resources.getString("jude.set_drop_down_button_mode_command");
        }
        // Without a resource manager the label prefix is empty, giving labels of the form "%" plus
        // the mode.
        return "";
    }

    @Override
    public boolean intersects(Rectangle2d rect) {
        if (this == null) {
            return false;
        }
        // Hit area is the union of this button's rectangle and the arrow button's, so a point on
        // either part counts.
        Rectangle2d area = new Rectangle2d(this.originX, this.originY, getWidth(), getHeight());
        area.add(new Rectangle2d(this.button.originX, this.button.originY, this.button.getWidth(), this.button.getHeight()));
        return rect.intersects(area);
    }

    @Override
    public boolean contains(double x, double y) {
        if (this == null) {
            return false;
        }
        Rectangle2d area = new Rectangle2d(this.originX, this.originY, getWidth(), getHeight());
        area.add(new Rectangle2d(this.button.originX, this.button.originY, this.button.getWidth(), this.button.getHeight()));
        return area.contains(x, y);
    }

    @Override
    public void draw(DrawingContext context) {
        if (context.printing) {
            return;
        }
        super.draw(context);
        // The arrow is drawn after this button, so it covers the 5-unit overlap; neither is drawn
        // when printing.
        this.button.draw(context);
    }

    @Override
    public void setPosition(double x, double y) {
        super.setPosition(x, y);
        // the drop-down button overlaps the right edge of this button by 5 pixels
        this.button.setPosition(x + getWidth() - 5.0D, y);
    }

    public CommandAction getHandleAt(Pnt2d point) {
        // The arrow's area starts past the 5-unit overlap, so a click in the overlap reaches this
        // button's own action.
        Rectangle2d arrowArea = new Rectangle2d(this.button.originX + 5.0D, this.button.originY, this.button.getWidth() - 5.0D, this.button.getHeight());
        if (arrowArea.contains(point)) {
            return this.button.getAction();
        }
        return getAction();
    }

    public double getButtonWidth() {
        // Width the arrow adds beyond this button, excluding the overlap.
        return this.button.getWidth() - 5.0D;
    }

    public void setLabel(String mode) {
        // An unchanged mode keeps the existing arrow action; a new mode replaces it with a fresh
        // action built from the new label.
        if (!this.mode.equals(mode)) {
            this.mode = mode;
            CommandAction template = new CommandAction(getModeLabel() + "%" + mode);
            this.button.setAction(template);
        }
    }
}
