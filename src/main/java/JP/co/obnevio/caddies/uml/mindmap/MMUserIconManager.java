package JP.co.obnevio.caddies.uml.mindmap;

/**
 * MMUserIconManager.
 */
public class MMUserIconManager {
}
