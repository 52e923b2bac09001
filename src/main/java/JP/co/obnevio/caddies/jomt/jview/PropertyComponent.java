package JP.co.obnevio.caddies.jomt.jview;

/**
 * An optional extra component of a property tab, supplied by an extension.
 */
public interface PropertyComponent {
}
