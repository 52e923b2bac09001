package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * The layer of a diagram editor on which modes draw their temporary figures (rubber bands, outlines).
 */
public class DrawingLayer {
}
