package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows the parameter option (read and set by the visibility commands).
 */
public interface ParameterPresentation extends IJomtPresentation {

    boolean getParameterVisibility();

    void setParameterVisibility(boolean visible);

    boolean getParameterTypeVisibility();

    void setParameterTypeVisibility(boolean visible);

    boolean getParameterDirectionKindVisibility();

    void setParameterDirectionKindVisibility(boolean visible);
}
