package JP.co.obnevio.caddies.uml.profile;

/**
 * UMLProfile.
 */
public class UMLProfile {
}
