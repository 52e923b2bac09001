package JP.co.obnevio.caddies.jomt.jview;

/**
 * DialogView
 */
public interface DialogView {
}
