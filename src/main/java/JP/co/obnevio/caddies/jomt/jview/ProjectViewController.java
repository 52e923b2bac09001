package JP.co.obnevio.caddies.jomt.jview;

/**
 * ProjectViewController
 */
public interface ProjectViewController {
}
