package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

/**
 * Implementation of UActivityDiagram.
 */
public class UActivityDiagramImp extends UDiagramImp implements UActivityDiagram {

    private static final long serialVersionUID = 1L;

    private UStateMachine stateMachine;
    private int verticalMaxLevel;
    private int horizontalMaxLevel;
    private String dFDNotation;

    @Override
    public UActivityGraph getActivityGraph() {
        return stateMachine instanceof UActivityGraph ? (UActivityGraph) stateMachine : null;
    }

    @Override
    public UStateMachine getStateMachine() {
        return stateMachine;
    }

    @Override
    public void setStateMachine(UStateMachine stateMachine) {
        modify();
        this.stateMachine = stateMachine;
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
