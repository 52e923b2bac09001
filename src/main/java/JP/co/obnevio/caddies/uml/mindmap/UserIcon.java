package JP.co.obnevio.caddies.uml.mindmap;

/**
 * UserIcon.
 */
public class UserIcon {
}
