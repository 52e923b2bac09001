package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows the operation stereotype option (read and set by the visibility commands).
 */
public interface OperationStereotypePresentation extends IJomtPresentation {

    boolean getOperationStereotypeVisibility();

    void setOperationStereotypeVisibility(boolean visible);
}
