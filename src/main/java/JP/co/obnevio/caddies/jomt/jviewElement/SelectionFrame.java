package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.RectFigure;

/**
 * TEMP
 */
public class SelectionFrame extends RectFigure {
}
