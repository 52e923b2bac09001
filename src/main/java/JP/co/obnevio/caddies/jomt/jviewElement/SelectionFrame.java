package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.RectFigure;

/**
 * The rubber-band frame an editor shows while an area is dragged (for example where a template
 * is placed): a dotted, unfilled rectangle that starts empty.
 */
public class SelectionFrame extends RectFigure {

    public SelectionFrame() {
        super(0d, 0d, 0d, 0d);
        setLineStyle(4);
        setFillStyle(0);
        setLineWidth(1);
        setSelectable(false);
    }
}
