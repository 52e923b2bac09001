package unnamed;

/**
 * Property tab of a state machine diagram.
 */
public class StateMachineDiagramTab extends ModelTab {
}
