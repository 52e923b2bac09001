package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Static queries and helpers over the model elements of a project.
 */
public class ModelAccess {
}
