package JP.co.obnevio.caddies.jomt.jview;

/**
 * TextArea
 */
public class TextArea {
}
