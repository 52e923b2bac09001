package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleRole.
 */
public class SimpleRole extends SimpleClassifier {
}
