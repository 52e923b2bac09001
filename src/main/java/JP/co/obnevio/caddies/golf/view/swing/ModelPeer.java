package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The peer of views that show and select models (diagram editors, tables).
 */
public class ModelPeer extends UIViewPeer {
}
