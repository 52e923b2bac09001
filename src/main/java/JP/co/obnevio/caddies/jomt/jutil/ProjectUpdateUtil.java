package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Updates a project after undo or redo.
 */
public class ProjectUpdateUtil {
}
