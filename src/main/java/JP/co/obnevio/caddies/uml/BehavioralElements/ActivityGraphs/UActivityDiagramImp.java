package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;

/**
 * Implementation of UActivityDiagram: a statechart diagram of an activity graph (UML 1.x), as the
 * first commit treats it (casts to UStateChartDiagram for its state machine; ModRelationPnts tests
 * "statechart but not activity").
 */
public class UActivityDiagramImp extends UStateChartDiagramImp implements UActivityDiagram {

    private static final long serialVersionUID = 1L;

    private int verticalMaxLevel;
    private int horizontalMaxLevel;
    private String dFDNotation;

    @Override
    public UActivityGraph getActivityGraph() {
        UStateMachine stateMachine = getStateMachine();
        return stateMachine instanceof UActivityGraph ? (UActivityGraph) stateMachine : null;
    }

    @Override
    public int getVerticalMaxLevel() {
        return verticalMaxLevel;
    }

    @Override
    public void setVerticalMaxLevel(int level) {
        modify();
        this.verticalMaxLevel = level;
    }

    @Override
    public int getHorizontalMaxLevel() {
        return horizontalMaxLevel;
    }

    @Override
    public void setHorizontalMaxLevel(int level) {
        modify();
        this.horizontalMaxLevel = level;
    }

    @Override
    public String getDFDNotation() {
        return dFDNotation;
    }

    @Override
    public void setDFDNotation(String notation) {
        modify();
        this.dFDNotation = notation;
    }
}
