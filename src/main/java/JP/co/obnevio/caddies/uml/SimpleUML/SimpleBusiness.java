package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleBusiness.
 */
public class SimpleBusiness extends SimpleClassifier {
}
