package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Repaints a mind map view after its diagram has been built.
 */
class ViewRepainter implements Runnable {
}
