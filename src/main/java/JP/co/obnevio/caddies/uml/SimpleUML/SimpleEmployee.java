package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleEmployee.
 */
public class SimpleEmployee extends SimpleClassifier {
}
