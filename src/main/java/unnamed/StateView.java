package unnamed;

/**
 * Property tab listing the internal transitions of a state; the edit command edits the
 * selected one.
 * The same tab as {@link TransitionView}.
 */
public class StateView extends TransitionView {

    private static final long serialVersionUID = 1L;
}
