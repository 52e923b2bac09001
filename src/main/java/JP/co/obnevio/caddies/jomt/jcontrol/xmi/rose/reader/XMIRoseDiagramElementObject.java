package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

/**
 * An element of a diagram read from a Rose XMI file.
 */
public class XMIRoseDiagramElementObject {
}
