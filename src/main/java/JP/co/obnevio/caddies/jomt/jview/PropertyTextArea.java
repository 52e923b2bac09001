package JP.co.obnevio.caddies.jomt.jview;

/**
 * PropertyTextArea
 */
public class PropertyTextArea {
}
