package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows the operation constraint option (read and set by the visibility commands).
 */
public interface OperationConstraintPresentation extends IJomtPresentation {

    boolean getOperationConstraintVisibility();

    void setOperationConstraintVisibility(boolean visible);
}
