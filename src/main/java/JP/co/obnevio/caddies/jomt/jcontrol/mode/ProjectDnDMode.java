package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Handles drags and drops within the structure tree.
 */
public class ProjectDnDMode extends JomtMode {
}
