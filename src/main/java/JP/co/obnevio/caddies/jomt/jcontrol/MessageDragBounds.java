package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Vertical range in which a dragged message may be placed.
 */
public class MessageDragBounds {
}
