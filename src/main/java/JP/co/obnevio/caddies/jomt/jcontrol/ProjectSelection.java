package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * The selection of the structure tree (project view) as the commands see it.
 */
public class ProjectSelection {
}
