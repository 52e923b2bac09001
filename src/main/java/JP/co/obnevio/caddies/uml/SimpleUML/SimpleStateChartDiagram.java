package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleStateChartDiagram.
 */
public class SimpleStateChartDiagram extends SimpleDiagram {
}
