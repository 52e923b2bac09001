package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

/**
 * A diagram read from a Rose XMI file.
 */
public class XMIRoseDiagramObject {
}
