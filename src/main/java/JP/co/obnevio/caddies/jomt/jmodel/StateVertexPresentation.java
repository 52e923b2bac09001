package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a state vertex on a diagram.
 */
public class StateVertexPresentation extends LabelPresentation implements IStateVertexPresentation, SwimlaneIndependentPresentation {

    private static final long serialVersionUID = 1L;

    protected boolean swimlaneIndependent = false;

    public boolean isSwimlaneIndependent() {
        return swimlaneIndependent;
    }

    public void setSwimlaneIndepent(boolean independent) {
        modify();
        this.swimlaneIndependent = independent;
    }

    /**
     * Sets the size; with leavePartitions the vertex (now reaching out of its swimlanes) is taken
     * out of the partitions of the diagram that hold it.
     */
    public void setSize(double width, double height, boolean leavePartitions) {
        setSize(width, height);
        if (!leavePartitions || getModel() == null || getDiagram() == null) {
            return;
        }
        for (java.util.Iterator it = PartitionUtil.getPartitions(getDiagram()).iterator(); it.hasNext();) {
            JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition partition =
                    (JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition) it.next();
            if (partition.getContents().contains(getModel())) {
                partition.removeContent(getModel());
            }
        }
    }
}
