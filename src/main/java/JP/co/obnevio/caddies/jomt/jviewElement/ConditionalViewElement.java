package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * A view element that offers its buttons (icon buttons, suggest buttons) only while it is
 * active.
 */
public interface ConditionalViewElement {

    boolean isActive();
}
