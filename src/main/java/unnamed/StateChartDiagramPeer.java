package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

/**
 * XMI peer of a diagram of the kind StateChartDiagram: written as a "StateChartDiagram" element.
 */
public class StateChartDiagramPeer extends BasicDiagramPeer {

    public StateChartDiagramPeer(UStateChartDiagram target) {
        super(target);
        elementName = "StateChartDiagram";
    }
}
