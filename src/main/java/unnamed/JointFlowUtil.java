package unnamed;

/**
 * Helpers for joint flows.
 */
public final class JointFlowUtil {
}
