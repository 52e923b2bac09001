package JP.co.obnevio.caddies.jomt.jview;

/**
 * ModelDisplayNames
 */
public class ModelDisplayNames {
}
