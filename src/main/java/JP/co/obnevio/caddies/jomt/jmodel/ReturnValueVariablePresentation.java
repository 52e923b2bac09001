package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows the return value variable option (read and set by the visibility commands).
 */
public interface ReturnValueVariablePresentation extends IJomtPresentation {

    boolean getReturnValueVariableVisibility();

    void setReturnValueVariableVisibility(boolean visible);
}
