package unnamed;

/**
 * Property tab of a sequence diagram.
 */
public class SequenceDiagramTab extends ModelTab {
}
