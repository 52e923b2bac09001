package JP.co.obnevio.caddies.jomt.jview;

/**
 * PropertyComponent
 */
public class PropertyComponent {
}
