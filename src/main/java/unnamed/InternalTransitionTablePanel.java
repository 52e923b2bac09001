package unnamed;

/**
 * Property tab listing the internal transitions of a state.
 * The same tab as {@link InternalTransitionListPanel}.
 */
public class InternalTransitionTablePanel extends InternalTransitionListPanel {

    private static final long serialVersionUID = 1L;

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.internal_transition.label");
    }
}
