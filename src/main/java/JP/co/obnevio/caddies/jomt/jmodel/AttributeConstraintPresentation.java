package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows the attribute constraint option (read and set by the visibility commands).
 */
public interface AttributeConstraintPresentation extends IJomtPresentation {

    boolean getAttributeConstraintVisibility();

    void setAttributeConstraintVisibility(boolean visible);
}
