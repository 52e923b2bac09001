package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleRisk.
 */
public class SimpleRisk extends SimpleClassifier {
}
