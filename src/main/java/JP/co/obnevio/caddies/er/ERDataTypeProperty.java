package JP.co.obnevio.caddies.er;

/**
 * ERDataTypeProperty.
 */
public class ERDataTypeProperty {
}
