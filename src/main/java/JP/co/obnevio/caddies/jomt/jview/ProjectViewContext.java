package JP.co.obnevio.caddies.jomt.jview;

/**
 * ProjectViewContext
 */
public class ProjectViewContext {
}
