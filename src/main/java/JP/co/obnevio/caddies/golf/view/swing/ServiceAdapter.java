package JP.co.obnevio.caddies.golf.view.swing;

/**
 * Base of view panels that build their content once.
 */
public abstract class ServiceAdapter extends javax.swing.JPanel {
}
