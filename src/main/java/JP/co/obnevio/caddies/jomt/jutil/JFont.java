package JP.co.obnevio.caddies.jomt.jutil;

/**
 * A font of a project: name, style and size.
 */
public class JFont implements java.io.Serializable {
}
