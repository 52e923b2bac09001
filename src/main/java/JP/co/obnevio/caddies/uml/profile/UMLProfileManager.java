package JP.co.obnevio.caddies.uml.profile;

/**
 * UMLProfileManager.
 */
public class UMLProfileManager {
}
