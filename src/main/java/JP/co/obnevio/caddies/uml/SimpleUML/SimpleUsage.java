package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleUsage.
 */
public class SimpleUsage extends SimpleDependency {
}
