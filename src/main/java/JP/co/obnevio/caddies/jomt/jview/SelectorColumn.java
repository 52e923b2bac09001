/*
 * Holds the string keys that name the columns of a presentation selector table; the private
 * constructor keeps the class from being instantiated.
 */
package JP.co.obnevio.caddies.jomt.jview;

/**
 * The columns of a presentation selector table.
 */
public class SelectorColumn {

    public static final String VISIBLE = "visible";

    public static final String ELEMENT = "element";

    public static final String TYPE = "type";

    public static final String ASSOCIATION = "association";

    public static final String DETAIL = "detail";

    private SelectorColumn() {
    }
}
