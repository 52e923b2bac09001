package JP.co.obnevio.caddies.jomt.jview;

/**
 * ProjectFileChooser
 */
public class ProjectFileChooser {
}
