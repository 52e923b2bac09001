package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows the attribute stereotype option (read and set by the visibility commands).
 */
public interface AttributeStereotypePresentation extends IJomtPresentation {

    boolean getAttributeStereotypeVisibility();

    void setAttributeStereotypeVisibility(boolean visible);
}
