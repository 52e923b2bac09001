package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleRiskControlMatrix.
 */
public class SimpleRiskControlMatrix extends SimpleDiagram {
}
