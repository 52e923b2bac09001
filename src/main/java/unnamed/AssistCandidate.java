package unnamed;

/**
 * A candidate offered by content assist while a name is edited in a diagram.
 */
public class AssistCandidate {
}
