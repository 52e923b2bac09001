/*
 * Governs drawing a data flow between two state vertices on an activity diagram. canEndAt only
 * lets the drag finish on a state vertex. canShowFeedback then judges the pair, under one of two
 * rule sets chosen by a configuration flag. The creation itself is set up through hooks:
 * createTransitionCommand supplies a CreateDataFlowCommand, configureCommand marks it as a data
 * flow, and afterCommand gives it a single end arrow. Subclasses override onTransitionCreated and
 * afterCommand to change the line style or the arrows.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDataFlowCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * CreateDataFlowMode is a mode that designates data flow creation.
 * The data flow created by this class has only one arrow.
 * 
 */
public class CreateDataFlowMode extends CreateTransitionMode {

    /**
     * Constructs the CreateDataFlowMode.
     */
    public CreateDataFlowMode() {
        // Replaces the inherited message key with the data-flow one.
        invalidMessageKey = "invalid_dataflow.message";;
    }

    @Override
    protected void configureCommand( CreateTransitionCommand command ) {
        // Flags the transition command as a data flow rather than an ordinary transition.
        command.setDataFlow(true);
    }

    /**
     * Returns whether the pair of transition target are valid. 
     */
    @Override
    protected boolean canShowFeedback() {
        // With the extension flag on, most pairs of state vertices are allowed and only the
        // pairings below are refused. With it off, one end must be a subactivity state.
        if( AppContext.ConfigSettings.getBoolean("ui.sysprop.group.dfd.data_flow_extend") ) {
            // 同じ要素同士は不可
            if( endpoints[0] == endpoints[1] ) {
                return false;
            }
    
            // State以外はDataFlow不可
            if( !(endpoints[0] instanceof IStateVertexPresentation) || !(endpoints[1] instanceof IStateVertexPresentation) ) {
                return false;
            }
            // Refused pairs are these: a final state leading to an object flow, to another
            // object-flow node or to a final state; an object flow leading to a final state; and
            // another object-flow node leading to another object-flow node or to a final state.
            // For example, an object flow leading to a final state returns false.
            if( isFinalStateEndpoint(endpoints[0]) ) {
                if( isObjectFlowEndpoint(endpoints[1]) ) {
                    return false;
                    
                } else if( isObjectFlowEndpointOther(endpoints[1]) ) {
                    return false;
                    
                } else if( isFinalStateEndpoint(endpoints[1]) ) {
                    // 両方FinalState ＝ 不可
                    return false;
                }
            } else if( isObjectFlowEndpoint(endpoints[0]) ) {
                if( isFinalStateEndpoint(endpoints[1]) ) {
                    return false;
                }
            } else if( isObjectFlowEndpointOther(endpoints[0]) ) {
                if( isObjectFlowEndpointOther(endpoints[1]) ) {
                    return false;
                } else if( isFinalStateEndpoint(endpoints[1]) ) {
                    return false;
                }
            }
        } else {
            // Without the extension, a pair needs a subactivity state at one end or both. Both
            // ends must also be state vertices, and they must be two different presentations.
            if( !isSubactivityEndpoint(endpoints[0]) && !isSubactivityEndpoint(endpoints[1]) ) {
                return false;
            }
    
            // State以外はDataFlow不可
            if( !(endpoints[0] instanceof IStateVertexPresentation) || 
                    !(endpoints[1] instanceof IStateVertexPresentation) ) {
                return false;
            }
    
            // 同じ要素同士は不可
            if( endpoints[0] == endpoints[1] ) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void configurePathFeedback( boolean bStrtPointValid, boolean bEndPointValid ) {
        previewPath.setLineColor(4);
        previewPath.setLineStyle(0);
    }

    @Override
    public boolean canEndAt( IJomtPresentation pre ) {
        // Only state vertices can end the drag; null and every other kind are refused.
        if( pre instanceof IStateVertexPresentation ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void afterCommand( CreateTransitionCommand command ) {
        // A single arrow at the target end; the double-arrow subclasses replace this with
        // "botharrow".
        command.setArrowType("endarrow");
    }

    @Override
    protected CreateTransitionCommand createTransitionCommand() {
        return new CreateDataFlowCommand();
    }

    // SubactivityState
    private boolean isSubactivityEndpoint( IJomtPresentation pre ) {
        // Each helper needs both the presentation type and the matching ObjectFlowStateUtil check
        // to hold before it returns true.
        if( pre instanceof ISubactivityStatePresentation && ObjectFlowStateUtil.isSubactivityState(pre) ) {
            return true;
        } else {
            return false;
        }
    }

    // ObjectFlowState
    private boolean isObjectFlowEndpoint( IJomtPresentation pre ) {
        if( pre instanceof IObjectFlowStatePresentation && ObjectFlowStateUtil.isObjectFlowPresentation(pre) ) {
            return true;
        } else {
            return false;
        }
    }

    // ObjectFlowState (other kind)
    private boolean isObjectFlowEndpointOther( IJomtPresentation pre ) {
        if( pre instanceof IObjectFlowStatePresentation && ObjectFlowStateUtil.isOtherObjectFlowNode(pre) ) {
            return true;
        } else {
            return false;
        }
    }

    // FinalState
    private boolean isFinalStateEndpoint( IJomtPresentation pre ) {
        if( pre instanceof IFinalStatePresentation && ObjectFlowStateUtil.isFinalStateNode(pre) ) {
            return true;
        } else {
            return false;
        }
    }
}
