package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Loads an activity diagram from a template file and copies it into the project.
 */
public class ActivityDiagramTemplate {
}
