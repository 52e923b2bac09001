package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Static helpers for mind map diagrams and their topics.
 */
public class MindMapUtilities {
}
