package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a state vertex: what commands and views read and change on it.
 */
public interface IStateVertexPresentation extends ILabelPresentation {

    void setSize(double width, double height, boolean leavePartitions);
}
