package JP.co.obnevio.caddies.jomt.jview;

/**
 * A property tab in which the type of an association end can be typed by name.
 */
public interface SelectableTab {

    /** The type name entered in the tab. */
    String getTypeName();

    /** Whether the type name was changed in the tab. */
    boolean isTypeNameChanged();
}
