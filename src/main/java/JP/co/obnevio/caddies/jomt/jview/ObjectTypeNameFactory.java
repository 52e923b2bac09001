package JP.co.obnevio.caddies.jomt.jview;

/**
 * ObjectTypeNameFactory
 */
public class ObjectTypeNameFactory {
}
