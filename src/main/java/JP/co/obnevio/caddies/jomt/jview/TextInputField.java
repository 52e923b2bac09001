package JP.co.obnevio.caddies.jomt.jview;

/**
 * TextInputField
 */
public class TextInputField {
}
