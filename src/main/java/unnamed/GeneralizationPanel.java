package unnamed;

/**
 * Property tab listing the generalizations of the element to its parents (getSelectedItems).
 * The same tab as {@link GeneralizationListPanel}.
 */
public class GeneralizationPanel extends GeneralizationListPanel {

    private static final long serialVersionUID = 1L;
}
