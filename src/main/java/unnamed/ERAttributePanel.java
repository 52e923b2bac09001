package unnamed;

/**
 * Property tab listing the attributes of an ER entity (getSelectedItems).
 * The same tab as {@link ERAttributeListPanel}.
 */
public class ERAttributePanel extends ERAttributeListPanel {

    private static final long serialVersionUID = 1L;
}
