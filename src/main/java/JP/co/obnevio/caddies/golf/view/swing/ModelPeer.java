package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The model peer of the Swing view factory.
 */
public class ModelPeer {
}
