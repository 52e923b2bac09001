/*
 * Maps each presentation object or diagram to a new peer object by testing its runtime type with
 * instanceof in a fixed order and building the peer for the first match. createPeer and
 * createDiagramPeer are the two entry points. createPeer sends Jomt presentations down a tree of
 * helper methods for rects, paths, composites, labels, states, classifiers and so on. Each helper
 * tests its more specific interfaces first and ends with a generic peer for its own branch, so
 * every call returns a peer wrapping the object it was given. No state is kept between calls, and
 * the protected helpers let a subclass replace one branch of the tree without touching the others.
 */
package unnamed;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityParameterNodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierInStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDecisionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * Creates the peer object matching the most specific type of a presentation or diagram.
 */
public class PeerFactory extends BasePeerFactory {
	
    /**
     * Splits presentations into two groups. Those implementing IJomtPresentation go through the
     * typed dispatch tree. All others, including null, get a DefaultPresentationPeer wrapping p
     * unchanged, because instanceof is false for null.
     */
    @Override
    public PresentationPeer createPeer(IUPresentation p) {
        if (p instanceof IJomtPresentation) {
            return createJomtPeer((IJomtPresentation)p);
        }
        return new DefaultPresentationPeer(p);
    }

    /**
     * Top of the Jomt tree. Rect, path and composite are tested first, and each hands off to its
     * own sub-dispatcher. A presentation matching one of those never reaches the line, cell, row
     * or time-constraint checks below, even if it also implements those interfaces. If none match,
     * the method falls back to DefaultPresentationPeer, the same peer createPeer uses for non-Jomt
     * input.
     */
    private JomtPresentationPeer createJomtPeer(IJomtPresentation p) {
        if (p instanceof IRectPresentation) {
            return createRectPeer((IRectPresentation)p);
        }
        if (p instanceof IPathPresentation) {
            return createPathPeer((IPathPresentation)p);
        }
        if (p instanceof ICompositeJomtPresentation) {
            return createCompositePeer((ICompositeJomtPresentation)p);
        }
        if (p instanceof ILinePresentation) {
            // The poly-line test sits inside the line test, so a presentation implementing both
            // ILinePresentation and IPolyLinePresentation gets a PolyLinePeer. Only lines without
            // the poly-line interface reach LinePeer.
            if (p instanceof IPolyLinePresentation) {
                return new PolyLinePeer((IPolyLinePresentation)p);
            }
            return new LinePeer((ILinePresentation)p);
        }
        if (p instanceof IHeaderCellPresentation) {
            // Uses the same nesting as the line case: total header cells are picked out before the
            // general HeaderCellPeer is built for any other header cell.
            if(p instanceof ITotalHeaderCellPresentation){
                return new TotalHeaderCellPeer((ITotalHeaderCellPresentation)p);
            }
            return new HeaderCellPeer((IHeaderCellPresentation)p);
        }
        if (p instanceof IValueCellPresentation) {
            return new ValueCellPeer((IValueCellPresentation)p);
        }
        if (p instanceof ITableRowPresentation) {
            return new TableRowPeer((ITableRowPresentation)p);
        }
        if (p instanceof ITimeConstraintPresentation) {
            return new TimeConstraintPeer((ITimeConstraintPresentation)p);
        }

        // Reached by Jomt presentations that none of the tests above matched. It returns a default
        // peer rather than null, so callers of createPeer always get a peer back.
        return new DefaultPresentationPeer(p);
    }

    /**
     * Checks generalization groups, then containment groups, then general groups, and gives any
     * other composite a CompositePeer. Because the two specific group interfaces are tested before
     * IGroupPresentation, a presentation implementing one of them as well as IGroupPresentation
     * never becomes a GroupPeer.
     */
    private JomtPresentationPeer createCompositePeer(ICompositeJomtPresentation p) {
        if (p instanceof IGeneralizationGroupPresentation) {
            // ER subtype relationship groups are checked inside the generalization-group branch,
            // so they win over the generic GeneralizationGroupPeer when a presentation implements
            // both interfaces.
            if (p instanceof IERSubtypeRelationshipGroupPresentation) {
                return new ERSubtypeRelationshipGroupPeer((IERSubtypeRelationshipGroupPresentation)p);
            }
            return new GeneralizationGroupPeer((IGeneralizationGroupPresentation)p);
        }
        if (p instanceof IContainmentGroupPresentation) {
            return new ContainmentGroupPeer((IContainmentGroupPresentation)p);
        }
        if (p instanceof IGroupPresentation) {
            return new GroupPeer((IGroupPresentation)p);
        }
        return new CompositePeer(p);
    }

    /**
     * Binary relations go to their own, larger dispatcher. Mind-map edges get an MMEdgePeer, and
     * any other path gets a PathPeer.
     */
    private JomtPresentationPeer createPathPeer(IPathPresentation p) {
        if (p instanceof IBinaryRelationPresentation) {
            return createBinaryRelationPeer((IBinaryRelationPresentation)p);
        }
        if (p instanceof IMMEdgePresentation) {
            return new MMEdgePeer((IMMEdgePresentation)p);
        }
        return new PathPeer(p);
    }

    /**
     * Protected, so a subclass can override binary-relation dispatch alone. The tests run top to
     * bottom, and the first matching interface decides the peer. For example, a presentation
     * implementing both IAssociationPathPresentation and IAssociationPresentation becomes an
     * AssociationPathPeer because that test comes first. Dependencies are passed on to
     * createDependencyPeer. Any relation matching none of the listed interfaces gets a
     * BinaryRelationPeer.
     */
    protected JomtPresentationPeer createBinaryRelationPeer(IBinaryRelationPresentation p) {
        if (p instanceof IERRelationshipPresentation) {
            return new ERRelationshipPeer((IERRelationshipPresentation)p);
        }
        // Connectors are tested ahead of the association checks, so a presentation that is both a
        // connector and an association gets a ConnectorPeer.
        if (p instanceof IConnectorPresentation) {
            return new ConnectorPeer((IConnectorPresentation)p);
        }
        if (p instanceof IAssociationPathPresentation) {
            return new AssociationPathPeer((IAssociationPathPresentation)p);
        }
        if (p instanceof IAssociationPresentation) {
            return new AssociationPeer((IAssociationPresentation)p);
        }
        if (p instanceof IGeneralizationPresentation) {
            // ER subtype relationships are tested inside the generalization branch, so they get
            // their own peer before the plain GeneralizationPeer is used.
            if (p instanceof IERSubtypeRelationshipPresentation) {
                return new ERSubtypeRelationshipPeer((IERSubtypeRelationshipPresentation)p);
            }
            return new GeneralizationPeer((IGeneralizationPresentation)p);
        }
        if (p instanceof IContainmentPresentation) {
            return new ContainmentPeer((IContainmentPresentation)p);
        }
        // Dependency dispatch is split into its own helper, where usages are separated from other
        // dependencies.
        if (p instanceof IDependencyPresentation) {
            return createDependencyPeer((IDependencyPresentation)p);
        }
        if (p instanceof IExtendPresentation) {
            return new ExtendPeer((IExtendPresentation)p);
        }
        if (p instanceof IIncludePresentation) {
            return new IncludePeer((IIncludePresentation)p);
        }
        if (p instanceof ILinkPresentation) {
            return new LinkPeer((ILinkPresentation)p);
        }
        if (p instanceof IMessagePresentation) {
            return new MessagePeer((IMessagePresentation)p);
        }
        if (p instanceof INoteAnchorPresentation) {
            return new NoteAnchorPeer((INoteAnchorPresentation)p);
        }
        if (p instanceof IAssociationClassAnchorPresentation) {
            return new AssociationClassAnchorPeer((IAssociationClassAnchorPresentation)p);
        }
        if (p instanceof IObjectLinkPresentation) {
            return new ObjectLinkPeer((IObjectLinkPresentation)p);
        }
        if (p instanceof ITransitionPresentation) {
            return new TransitionPeer((ITransitionPresentation)p);
        }
        if (p instanceof IMMLinkPresentation) {
            return new MMLinkPeer((IMMLinkPresentation)p);
        }
        if (p instanceof ITemplateBindingPresentation) {
            return new TemplateBindingPeer((ITemplateBindingPresentation)p);
        }
        if (p instanceof IDurationConstraintPresentation) {
            return new DurationConstraintPeer((IDurationConstraintPresentation)p);
        }
        // Fallback for binary relations of a kind not listed above. It still wraps p, so the
        // result is never null.
        return new BinaryRelationPeer(p);
    }

    /**
     * Usage presentations get a UsagePeer. Every other dependency gets a DependencyPeer.
     */
    private JomtPresentationPeer createDependencyPeer(IDependencyPresentation p) {
        if (p instanceof IUsagePresentation) {
            return new UsagePeer((IUsagePresentation)p);
        }
        return new DependencyPeer(p);
    }

    /**
     * Labels form the largest sub-branch and go to createLabelPeer. Activation, termination and
     * mind-map boundary rects get their own peers, and other rects get a RectPeer. Because the
     * label test comes first, a rect that is also a label never reaches the activation,
     * termination or boundary checks.
     */
    private JomtPresentationPeer createRectPeer(IRectPresentation p) {
        if (p instanceof ILabelPresentation) {
            return createLabelPeer((ILabelPresentation)p);
        }
        if (p instanceof IActivationPresentation) {
            return new ActivationPeer((IActivationPresentation)p);
        }
        if (p instanceof ITerminationPresentation) {
            return new TerminationPeer((ITerminationPresentation)p);
        }
        if (p instanceof IMMBoundaryPresentation) {
            return new MMBoundaryPeer((IMMBoundaryPresentation)p);
        }
        return new RectPeer(p);
    }


    /**
     * Protected label dispatcher that a subclass can override. Ports are checked before parts,
     * classifiers and instances, and those three are passed to their own helpers. Order matters
     * where interfaces overlap: a presentation implementing both IClassifierPresentation and
     * IObjectPresentation goes to createClassifierPeer, because the classifier test runs first.
     * Frames, interaction uses, combined fragments and state invariants are tested last, just
     * before the LabelPeer fallback.
     */
    protected JomtPresentationPeer createLabelPeer(ILabelPresentation p) {
        if (p instanceof IPortPresentation) {
            return new PortPeer((IPortPresentation)p);
        }
        if (p instanceof IPartPresentation) {
            return createPartPeer((IPartPresentation)p);
        }
        if (p instanceof IClassifierPresentation) {
            return createClassifierPeer((IClassifierPresentation)p);
        }
        if (p instanceof IInstancePresentation) {
            return createInstancePeer((IInstancePresentation)p);
        }
        if (p instanceof IMessageCLPresentation) {
            return new MessageCLPeer((IMessageCLPresentation)p);
        }
        if (p instanceof INotePresentation) {
            return new NotePeer((INotePresentation)p);
        }
        if (p instanceof IQualifierBoxPresentation) {
            return new QualifierBoxPeer((IQualifierBoxPresentation)p);
        }
        if (p instanceof ISwimlanePresentation) {
            return new SwimlanePeer((ISwimlanePresentation)p);
        }
        if (p instanceof IMMTopicPresentation) {
            return new MMTopicPeer((IMMTopicPresentation)p);
        }
        if (p instanceof ITextPresentation) {
            return new TextPeer((ITextPresentation)p);
        }
        if (p instanceof IImagePresentation) {
            return new ImagePeer((IImagePresentation)p);
        }
        // Objects and packages are checked only after every kind of classifier and instance has
        // been ruled out above.
        if (p instanceof IObjectPresentation) {
            return createObjectPeer((IObjectPresentation)p);
        }
        if (p instanceof IPackagePresentation) {
            return createPackagePeer((IPackagePresentation)p);
        }
        // State vertices are split further into pseudo states, states and stub states by
        // createStateVertexPeer.
        if (p instanceof IStateVertexPresentation) {
            return createStateVertexPeer((IStateVertexPresentation)p);
        }

	if(p instanceof IFramePresentation){
	    return new FramePeer((IFramePresentation)p);
	}

	if(p instanceof IInteractionUsePresentation){
	    return new InteractionUsePeer((IInteractionUsePresentation)p);
	}

	if(p instanceof ICombinedFragmentPresentation){
	    return new CombinedFragmentPeer((ICombinedFragmentPresentation)p);
	}
	if(p instanceof IStateInvariantPresentation){
	    return new StateInvariantPeer((IStateInvariantPresentation)p);
	}
        // LabelPeer is the fallback for any label that none of the tests above matched.
        return new LabelPeer(p);
    }

    /**
     * Has a single outcome. Because it is protected, overriding it in a subclass is how parts can
     * be given a different peer.
     */
    protected JomtPresentationPeer createPartPeer(IPartPresentation p) {
        return new PartPeer(p);
    }

    /**
     * Pseudo states are tested before states, so a vertex implementing both goes to
     * createPseudoStatePeer. Stub states come next, and all other vertices get a StateVertexPeer.
     */
    private JomtPresentationPeer createStateVertexPeer(IStateVertexPresentation p) {
        if (p instanceof IPseudoStatePresentation) {
            return createPseudoStatePeer((IPseudoStatePresentation)p);
        }
        if (p instanceof IStatePresentation) {
            return createStatePeer((IStatePresentation)p);
        }
        if (p instanceof IStubStatePresentation) {
            return new StubStatePeer((IStubStatePresentation)p);
        }
        return new StateVertexPeer(p);
    }

    /**
     * Final states are tested before composite and simple states, so a final state that also
     * implements either of those still gets a FinalStatePeer. States matching none of the three
     * get a StatePeer.
     */
    private JomtPresentationPeer createStatePeer(IStatePresentation p) {
        if (p instanceof IFinalStatePresentation) {
            return new FinalStatePeer((IFinalStatePresentation)p);
        }
        if (p instanceof ICompositeStatePresentation) {
            return createCompositeStatePeer((ICompositeStatePresentation)p);
        }
        if (p instanceof ISimpleStatePresentation) {
            return createSimpleStatePeer((ISimpleStatePresentation)p);
        }
        return new StatePeer(p);
    }

    /**
     * Simple states split into action states and object-flow states. Object flows are split again
     * into input pins, output pins and activity parameter nodes, in that order, before falling
     * back to ObjectFlowStatePeer. A simple state that is neither an action state nor an object
     * flow gets a SimpleStatePeer.
     */
    private JomtPresentationPeer createSimpleStatePeer(ISimpleStatePresentation p) {
        if (p instanceof IActionStatePresentation) {
            return new ActionStatePeer((IActionStatePresentation)p);
        }
        if (p instanceof IObjectFlowStatePresentation) {
            if (p instanceof IInputPinPresentation) {
                return new InputPinPeer((IInputPinPresentation)p);
            }
            if (p instanceof IOutputPinPresentation) {
                return new OutputPinPeer((IOutputPinPresentation)p);
            }
            if (p instanceof IActivityParameterNodePresentaion) {
                return new ActivityParameterNodePeer((ActivityParameterNodePresentation)p);
            }
            return new ObjectFlowStatePeer((IObjectFlowStatePresentation)p);
        }
        return new SimpleStatePeer(p);
    }

    /**
     * A submachine state that is also a subactivity state gets a SubactivityStatePeer. Other
     * submachine states get a SubmachineStatePeer, and any remaining composite state gets a
     * CompositeStatePeer.
     */
    private JomtPresentationPeer createCompositeStatePeer(ICompositeStatePresentation p) {
        if (p instanceof ISubmachineStatePresentation) {
            if (p instanceof ISubactivityStatePresentation) {
                return new SubactivityStatePeer((ISubactivityStatePresentation)p);
            }
            return new SubmachineStatePeer((ISubmachineStatePresentation)p);
        }
        return new CompositeStatePeer(p);
    }

    /**
     * Tests eleven pseudo-state kinds in this order: decision, deep history, fork, choice,
     * initial, join, merge, shallow history, junction point, entry point and exit point. The first
     * match wins, so an object implementing both IDecisionPresentation and IChoicePresentation
     * gets a DecisionPeer. Anything else gets a PseudoStatePeer.
     */
    private JomtPresentationPeer createPseudoStatePeer(IPseudoStatePresentation p) {
        if (p instanceof IDecisionPresentation) {
            return new DecisionPeer((IDecisionPresentation)p);
        }
        if (p instanceof IDeepHistoryPresentation) {
            return new DeepHistoryPeer((IDeepHistoryPresentation)p);
        }
        if (p instanceof IForkPresentation) {
            return new ForkPeer((IForkPresentation)p);
        }
        if (p instanceof IChoicePresentation) {
            return new ChoicePeer((IChoicePresentation)p);
        }
        if (p instanceof IInitialStatePresentation) {
            return new InitialStatePeer((IInitialStatePresentation)p);
        }
        if (p instanceof IJoinPresentation) {
            return new JoinPeer((IJoinPresentation)p);
        }
        if (p instanceof IMergePresentation) {
            return new MergePeer((IMergePresentation)p);
        }
        if (p instanceof IShallowHistoryPresentation) {
            return new ShallowHistoryPeer((IShallowHistoryPresentation)p);
        }
        if (p instanceof IJunctionPointPresentation) {
            return new JunctionPointPeer((IJunctionPointPresentation)p);
        }
        if (p instanceof IEntryPointPresentation) {
            return new EntryPointPeer((IEntryPointPresentation)p);
        }
        if (p instanceof IExitPointPresentation) {
            return new ExitPointPeer((IExitPointPresentation)p);
        }

        return new PseudoStatePeer(p);
    }

    /**
     * Models are tested before subsystems, and both come before the generic PackagePeer. A
     * presentation implementing both IModelPresentation and ISubsystemPresentation therefore gets
     * a ModelPeer.
     */
    private JomtPresentationPeer createPackagePeer(IPackagePresentation p) {
        if (p instanceof IModelPresentation) {
            return new ModelPeer((IModelPresentation)p);
        }
        if (p instanceof ISubsystemPresentation) {
            return new SubsystemPeer((ISubsystemPresentation)p);
        }
        return new PackagePeer(p);
    }

    /**
     * Classifier roles get a ClassifierRolePeer. Every other object presentation gets an
     * ObjectPeer.
     */
    private JomtPresentationPeer createObjectPeer(IObjectPresentation p) {
        if (p instanceof IClassifierRolePresentation) {
            return new ClassifierRolePeer((IClassifierRolePresentation)p);
        }
        return new ObjectPeer(p);
    }

    /**
     * Tests component instances, then node instances, then object classes. Any other instance gets
     * an InstancePeer.
     */
    private JomtPresentationPeer createInstancePeer(IInstancePresentation p) {
        if (p instanceof IComponentInstancePresentation) {
            return new ComponentInstancePeer((IComponentInstancePresentation)p);
        }
        if (p instanceof INodeInstancePresentation) {
            return new NodeInstancePeer((INodeInstancePresentation)p);
        }
        if (p instanceof IObjectClassPresentation) {
            return new ObjectClassPeer((IObjectClassPresentation)p);
        }
        return new InstancePeer(p);
    }

    /**
     * Protected classifier dispatcher. The first seven tests check the presentation's own type.
     * After them, the requirement and test-case peers are chosen from the model returned by
     * getModel, examined through ClassifierTypes. Because the model checks come last, a use case
     * whose model ClassifierTypes reports as a requirement still gets a UseCasePeer. Requirement
     * is asked before test case, so a model for which both answer true gets a RequirementPeer. A
     * classifier matching nothing gets a ClassifierPeer.
     */
    protected JomtPresentationPeer createClassifierPeer(IClassifierPresentation p) {
        if (p instanceof EREntityPresentation) {
            return new EREntityPeer((IEREntityPresentation)p);
        }
        if (p instanceof IArtifactPresentation) {
            return new ArtifactPeer((IArtifactPresentation)p);
        }
        if (p instanceof IClassifierInStatePresentation) {
            return new ClassifierInStatePeer((IClassifierInStatePresentation)p);
        }
        if (p instanceof IComponentPresentation) {
            return new ComponentPeer((IComponentPresentation)p);
        }
        if (p instanceof INodePresentation) {
            return new NodePeer((INodePresentation)p);
        }
        if (p instanceof IUseCasePresentation) {
            return new UseCasePeer((IUseCasePresentation)p);
        }
        if (p instanceof IAssociationClassPresentation) {
            return new AssociationClassPeer((IAssociationClassPresentation)p);
        }
        // requirements and test cases are told apart by their model, not by the presentation type
        if (ClassifierTypes.isRequirement((UClassifier)p.getModel())) {
            return new RequirementPeer((IRequirementPresentation)p);
        }
        if (ClassifierTypes.isTestCase((UClassifier)p.getModel())) {
            return new TestCasePeer((ITestCasePresentation)p);
        }
        // Fallback for classifiers whose presentation type and model matched none of the tests
        // above.
        return new ClassifierPeer(p);
    }

    /**
     * Diagram entry point. It uses the same first-match dispatch over ER, interaction,
     * state-chart, mind-map, matrix and model-element-table diagrams. Any other diagram, including
     * null since instanceof is false for it, gets a BasicDiagramPeer.
     */
    @Override
    public DiagramPeer createDiagramPeer(UDiagram d) {
        if (d instanceof UERDiagram) {
            return new ERDiagramPeer((UERDiagram)d);
        }
        if (d instanceof UInteractionDiagram) {
            return createInteractionDiagramPeer((UInteractionDiagram)d);
        }
        // Activity diagrams are only told apart inside createStateChartDiagramPeer, so they must
        // pass this state-chart test to get their own peer.
        if (d instanceof UStateChartDiagram) {
            return createStateChartDiagramPeer((UStateChartDiagram)d);
        }
        if (d instanceof UMindMapDiagram) {
            return createMindMapDiagramPeer((UMindMapDiagram)d);
        }
        if (d instanceof UMatrixDiagram) {
            return new MatrixDiagramPeer((UMatrixDiagram)d);
        }
        if (d instanceof UModelElementTable) {
            return new ModelElementTablePeer((UModelElementTable)d);
        }
        return new BasicDiagramPeer(d);
    }
    
    /**
     * Always returns a MindMapDiagramPeer. Being private, it cannot be overridden, unlike the
     * protected presentation helpers.
     */
    private DiagramPeer createMindMapDiagramPeer(UMindMapDiagram d) {
        return new MindMapDiagramPeer(d);
    }

    /**
     * Collaboration diagrams are tested before sequence diagrams. Any other interaction diagram
     * gets an InteractionDiagramPeer.
     */
    private DiagramPeer createInteractionDiagramPeer(UInteractionDiagram d) {
        if (d instanceof UCollaborationDiagram) {
            return new CollaborationDiagramPeer((UCollaborationDiagram)d);
        }
        if (d instanceof USequenceDiagram) {
            return new SequenceDiagramPeer((USequenceDiagram)d);
        }
        return new InteractionDiagramPeer(d);
    }

    /**
     * Declared to return BasicDiagramPeer rather than DiagramPeer, so both peers built here must
     * be assignable to BasicDiagramPeer. Activity diagrams are checked first, and any other
     * state-chart diagram gets a StateChartDiagramPeer.
     */
    private BasicDiagramPeer createStateChartDiagramPeer(UStateChartDiagram d) {
        if (d instanceof UActivityDiagram) {
            return new ActivityDiagramPeer((UActivityDiagram)d);
        }
        return new StateChartDiagramPeer(d);
    }
}
