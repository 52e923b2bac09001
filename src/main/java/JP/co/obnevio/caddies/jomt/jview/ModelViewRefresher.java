package JP.co.obnevio.caddies.jomt.jview;

/**
 * ModelViewRefresher
 */
public class ModelViewRefresher {
}
