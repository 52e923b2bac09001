package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows the return value option (read and set by the visibility commands).
 */
public interface ReturnValuePresentation extends IJomtPresentation {

    boolean getReturnValueVisibility();

    void setReturnValueVisibility(boolean visible);
}
