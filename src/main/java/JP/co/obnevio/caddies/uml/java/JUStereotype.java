package JP.co.obnevio.caddies.uml.java;

/**
 * JUStereotype.
 */
public class JUStereotype {
}
