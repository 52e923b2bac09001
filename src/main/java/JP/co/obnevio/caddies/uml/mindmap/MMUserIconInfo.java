package JP.co.obnevio.caddies.uml.mindmap;

/**
 * MMUserIconInfo.
 */
public class MMUserIconInfo {
}
