package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows the return type option (read and set by the visibility commands).
 */
public interface ReturnTypePresentation extends IJomtPresentation {

    boolean getReturnTypeVisibility();

    void setReturnTypeVisibility(boolean visible);
}
