/*
 * Hands out Swing icons for model elements, diagrams, relationships and editor controls, loading
 * each one lazily and caching it in a static field. A getter checks its field and, on a miss,
 * calls loadIcon with a fixed property key. loadIcon resolves ResourceManager once into
 * projectViewProperty, maps the key to a string with getString, and passes that string to
 * JomtUtilities2.getIcon. Per-element icons are delegated to an IconResourceUtil looked up by
 * property, and overlayIcon paints a file-status badge onto the top-right corner of a given icon.
 * No call order is required: the first icon request triggers the resource lookup, and a failed
 * lookup shows an error dialog and throws.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jview.IconResourceUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Icons {
    /**
     * Each static field below caches one icon. It stays null until its getter first runs, and a
     * getter loads only while its field is null. If loadIcon ever returns null, the field stays
     * null and the next call tries the load again.
     */
    static transient Icon copyIcon;
    static transient Icon pasteIcon;
    /**
     * Each of these fields is written only by the getter of matching name, except for the pairs
     * noted further down where a field and its getter differ.
     */
    static transient Icon frameIcon;
    static transient Icon classIcon;
    static transient Icon methodIcon;
    static transient Icon attributeIcon;
    static transient Icon modelIcon;
    static transient Icon subsystemIcon;
    static transient Icon packageIcon;
    static transient Icon classDiagramIcon;
    static transient Icon componentDiagramIcon;
    static transient Icon deploymentDiagramIcon;
    // Relationships
    static transient Icon generalizationIcon;
    static transient Icon extendIcon;
    static transient Icon includeIcon;
    static transient Icon associationIcon;
    static transient Icon compositionIcon;
    static transient Icon dependencyIcon;
    /**
     * Each stereotyped dependency kind has its own cache, separate from dependencyIcon, so
     * replacing one resource key affects only that kind.
     */
    static transient Icon deriveDependencyIcon;
    static transient Icon copyDependencyIcon;
    static transient Icon satisfyDependencyIcon;
    static transient Icon verifyDependencyIcon;
    static transient Icon refineDependencyIcon;
    static transient Icon traceDependencyIcon;
    static transient Icon containmentIcon;
    static transient Icon relationIcon;
    static transient Icon interfaceIcon;
    static transient Icon realizationIcon;
    static transient Icon usageIcon;
    static transient Icon actorIcon;
    static transient Icon businessActorIcon;
    static transient Icon noteAnchorIcon;
    static transient Icon usecaseIcon;
    static transient Icon businessUsecaseIcon;
    static transient Icon usecaseDiagramIcon;
    static transient Icon projectPackageIcon;
    static transient Icon statechartDiagramIcon;
    static transient Icon activityDiagramIcon;
    static transient Icon sequenceDiagramIcon;
    static transient Icon classifierRoleIcon;
    static transient Icon collaborationDiagramIcon;
    static transient Icon compositeStructureDiagramIcon;
    static transient Icon erDiagramIcon;
    /**
     * The ER relation icons come in two sets of three: these plain ones and the Ie ones below.
     * Each of the six has its own field and its own key.
     */
    static transient Icon erRelationIdentifyIcon;
    static transient Icon erRelationNonIdentifyIcon;
    static transient Icon erRelationManyIcon;
    static transient Icon erRelationIdentifyIeIcon;
    static transient Icon erRelationNonIdentifyIeIcon;
    static transient Icon erRelationManyIeIcon;
    static transient Icon controlIcon;
    static transient Icon businessWorkerIcon;
    static transient Icon entityIcon;
    static transient Icon businessEntityIcon;
    static transient Icon boundaryIcon;
    static transient Icon componentIcon;
    static transient Icon artifactIcon;
    static transient Icon associationClassIcon;
    /**
     * Filled by getConnectorIcon from "projectview.icon.connector_icon". It is unrelated to
     * connectorIconAlt, which uses a different key.
     */
    static transient Icon connectorIcon;
    static transient Icon acceptTimeEventIcon;
    static transient Icon inputPinIcon;
    static transient Icon outputPinIcon;
    static transient Icon nodeIcon;
    static transient Icon linkIcon;
    static transient Icon objectIcon;
    static transient Icon commentIcon;
    static transient Icon textIcon;
    static transient Icon imageIcon;
    static transient Icon stateIcon;
    static transient Icon subMachineStateIcon;
    static transient Icon callBehaviorActionIcon;
    static transient Icon finalStateIcon;
    static transient Icon initialStateIcon;
    static transient Icon transitionIcon;
    static transient Icon shallowHistoryIcon;
    static transient Icon deepHistoryIcon;
    static transient Icon forkIcon;
    static transient Icon joinIcon;
    static transient Icon mergeIcon;
    static transient Icon decisionIcon;
    static transient Icon stubStateIcon;
    static transient Icon swimlaneIcon;
    static transient Icon signalSendingIcon;
    static transient Icon signalReceiptIcon;
    static transient Icon processIcon;
    /**
     * Filled by getConnectorIconAlt from the key "projectview.icon.connector.icon". That key uses
     * a dot where getConnectorIcon's key uses an underscore, so the two caches load different
     * resource entries.
     */
    static transient Icon connectorIconAlt;
    static transient Icon flowFinalNodeIcon;
    static transient Icon objectFlowStateIcon;
    static transient Icon messageIcon;
    static transient Icon asynchronousMessageIcon;
    static transient Icon createMessageIcon;
    static transient Icon returnMessageIcon;
    static transient Icon destroyMessageIcon;
    static transient Icon terminationIcon;
    static transient Icon nodeInstanceIcon;
    static transient Icon componentInstanceIcon;
    /**
     * The two lock colours and the read-only marker are three independent caches, each with its
     * own key.
     */
    static transient Icon lockBlueIcon;
    static transient Icon lockRedIcon;
    static transient Icon readOnlyIcon;

    static transient Icon crudDiagramIcon;
    static transient Icon mindmapDiagramIcon;
    static transient Icon requirementDiagramIcon;
    static transient Icon traceabilityMapIcon;
    static transient Icon mindmapTopicIcon;
    static transient Icon mindmapTopicSuggestIcon;
    static transient Icon hyperlinkIcon;
    static transient Icon browserIcon;

    static transient Icon extensionPointIcon;
    static transient Icon parameterIcon;
    static transient Icon associationEndIcon;

    /**
     * Filled by getDefaultDescriptionIcon, the only getter here whose key has no
     * "projectview.icon." prefix.
     */
    static transient Icon defaultDescriptionIcon;
    static transient Icon multiplicityIcon;
    static transient Icon arrowDownIcon2;
    static transient Icon activityClassIcon;
    /**
     * Two caches are declared on each of these lines. Each pair is a plain and a select variant,
     * filled by the four getConflict getters.
     */
    static transient Icon conflictExistIcon, conflictExistSelectIcon;
    static transient Icon conflictNoExistIcon, conflictNoExistSelectIcon;

    /**
     * Despite its name, this field is filled only by getPlusIcon with the
     * "projectview.icon.plus_icon" key. getActivityClassDiagramIcon caches in
     * activityClassDiagramIconAlt instead.
     */
    static transient Icon activityClassDiagramIcon;
    static transient Icon subProcessClassIcon;
    /**
     * Cache behind getActivityClassDiagramIcon, loaded from
     * "projectview.icon.activity_class_diagram_icon".
     */
    static transient Icon activityClassDiagramIconAlt;
    static transient Icon processDiagramIcon;
    static transient Icon flowChartDiagramIcon;
    static transient Icon dataFlowDiagramIcon;
    /** ポートアイコン */
    static transient Icon portIcon;
    /** パートアイコン */
    static transient Icon partIcon;
    /** SPortアイコン */
    static transient Icon sPortIcon;
    /** APortアイコン */
    static transient Icon aPortIcon;

    /**
     * The three admin workspace icons (project, user, group) load from separate keys and share
     * nothing.
     */
    static transient Icon adminProjectWsIcon;
    static transient Icon adminUserWsIcon;
    static transient Icon adminGroupWsIcon;

    /** ERアイコン */
    static transient Icon erModelIcon;
    static transient Icon erDomainModelIcon;
    static transient Icon erDomainIcon;
    static transient Icon erEntityIcon;
    static transient Icon erAttributeIcon;
    static transient Icon erPkAttributeIcon;
    static transient Icon erSubtypeRelationshipIcon;
    /**
     * The subtype relationship has a plain and an Ie variant, cached apart and loaded from keys
     * that differ only by the "_ie" part.
     */
    static transient Icon erSubtypeRelationshipIeIcon;
    static transient Icon externalEntityIcon;
    static transient Icon datastoreIcon;
    static transient Icon processBoxIcon;

    static transient Icon requirementIcon;
    static transient Icon testCaseIcon;
    static transient Icon requirementTableIcon;

    /*エディタタブアイコン*/
    static transient Icon editorListIcon;
    /**
     * The rollover variants have their own keys and caches, separate from the plain editor list
     * and close button icons, so both states can be held at once.
     */
    static transient Icon editorListRolloverIcon;
    static transient Icon closeButtonIcon;
    static transient Icon closeButtonRolloverIcon;

    /*ファイル差分アイコン*/
    static transient Icon statusAddIcon;
    /**
     * Only getStatusIcon fills these three, one per status string "add", "delete" and "modify".
     */
    static transient Icon statusDeleteIcon;
    static transient Icon statusModifyIcon;

    /*展開・表示の詳細アイコン*/
    static transient Icon expandIcon;
    /**
     * Filled by getExpandIcon and getCollapseIcon respectively, each loaded on its first call.
     */
    static transient Icon collapseIcon;

    /**
     * Most getters share this shape: test the cache field, call loadIcon with a fixed key on a
     * miss, and return the field. Once the field is set, repeated calls return the same Icon
     * instance.
     */
    static public Icon getFrameIcon() {
	if (frameIcon == null)
	    frameIcon = loadIcon("projectview.icon.frame_icon");
	return frameIcon;
    }

    /**
     * コネクタ用アイコンを返す。 <br>
     *
     * @return コネクタ用アイコン <br>
     */
    static public Icon getConnectorIcon() {
	// Fills connectorIcon only; getConnectorIconAlt keeps its own cache and key, so the two can
	// show different images.
	if (connectorIcon == null)
	    connectorIcon = loadIcon("projectview.icon.connector_icon");
	return connectorIcon;
    }

    /**
     * 時間イベント用アイコンを返す。 <br>
     *
     * @return 時間イベント用アイコン <br>
     */
    static public Icon getAcceptTimeEventIcon() {
	if (acceptTimeEventIcon == null)
	    acceptTimeEventIcon = loadIcon("projectview.icon.accept_time_event_icon");
	return acceptTimeEventIcon;
    }

    /**
     * 入力ピン用アイコンを返す。 <br>
     *
     * @return 入力ピン用アイコン <br>
     */
    static public Icon getInputPinIcon() {
	if (inputPinIcon == null)
	    inputPinIcon = loadIcon("projectview.icon.input_pin_icon");
	return inputPinIcon;
    }

    /**
     * 出力ピン用アイコンを返す。 <br>
     *
     * @return 出力ピン用アイコン <br>
     */
    static public Icon getOutputPinIcon() {
	if (outputPinIcon == null)
	    outputPinIcon = loadIcon("projectview.icon.output_pin_icon");
	return outputPinIcon;
    }

    /**
     * パート用アイコンを返す。 <br>
     *
     * @return パート用アイコン <br>
     */
    static public Icon getPartIcon() {
	if (partIcon == null)
	    partIcon = loadIcon("projectview.icon.part_icon");
	return partIcon;
    }

    /**
     * The class, method and attribute getters below each map to one key. A missing key affects
     * only the getter that asks for it.
     */
    static public Icon getClassIcon() {
	if (classIcon == null)
	    classIcon = loadIcon("projectview.icon.class_icon");
	return classIcon;
    }

    static public Icon getMethodIcon() {
	if (methodIcon == null)
	    methodIcon = loadIcon("projectview.icon.method_icon");
	return methodIcon;
    }

    static public Icon getAttributeIcon() {
	if (attributeIcon == null)
	    attributeIcon = loadIcon("projectview.icon.attribute_icon");
	return attributeIcon;
    }

    /**
     * Model, subsystem and package icons are loaded and cached independently of one another.
     */
    static public Icon getModelIcon() {
	if (modelIcon == null)
	    modelIcon = loadIcon("projectview.icon.model_icon");
	return modelIcon;
    }

    static public Icon getSubsystemIcon() {
	if (subsystemIcon == null)
	    subsystemIcon = loadIcon("projectview.icon.subsystem_icon");
	return subsystemIcon;
    }

    static public Icon getPackageIcon() {
	if (packageIcon == null)
	    packageIcon = loadIcon("projectview.icon.package_icon");
	return packageIcon;
    }

    /**
     * The diagram-type getters each hold one icon for a whole diagram kind. Every caller gets the
     * same shared instance once it is loaded.
     */
    static public Icon getClassDiagramIcon() {
	if (classDiagramIcon == null)
	    classDiagramIcon = loadIcon("projectview.icon.class_diagram_icon");
	return classDiagramIcon;
    }

    static public Icon getComponentDiagramIcon() {
	if (componentDiagramIcon == null)
	    componentDiagramIcon = loadIcon("projectview.icon.component_diagram_icon");
	return componentDiagramIcon;
    }

    static public Icon getDeploymentDiagramIcon() {
	if (deploymentDiagramIcon == null)
	    deploymentDiagramIcon = loadIcon("projectview.icon.deployment_diagram_icon");
	return deploymentDiagramIcon;
    }

    /**
     * Relationship getters from here on follow the shared lazy pattern, one key per relationship
     * kind.
     */
    static public Icon getGeneralizationIcon() {
	if (generalizationIcon == null)
	    generalizationIcon = loadIcon("projectview.icon.generalization_icon");
	return generalizationIcon;
    }

    static public Icon getExtendIcon() {
	if (extendIcon == null)
	    extendIcon = loadIcon("projectview.icon.extend_icon");
	return extendIcon;
    }

    static public Icon getIncludeIcon() {
	if (includeIcon == null)
	    includeIcon = loadIcon("projectview.icon.include_icon");
	return includeIcon;
    }

    static public Icon getAssociationIcon() {
	if (associationIcon == null)
	    associationIcon = loadIcon("projectview.icon.association_icon");
	return associationIcon;
    }

    static public Icon getCompositionIcon() {
	if (compositionIcon == null)
	    compositionIcon = loadIcon("projectview.icon.composition_icon");
	return compositionIcon;
    }

    static public Icon getDependencyIcon() {
	if (dependencyIcon == null)
	    dependencyIcon = loadIcon("projectview.icon.dependency_icon");
	return dependencyIcon;
    }

    /**
     * The six stereotyped dependency getters here (derive, copy, satisfy, verify, refine, trace)
     * never fall back to getDependencyIcon. If their own load yields null, they return null.
     */
    static public Icon getDeriveDependencyIcon() {
	if (deriveDependencyIcon == null)
	    deriveDependencyIcon = loadIcon("projectview.icon.derive_dependency_icon");
	return deriveDependencyIcon;
    }

    static public Icon getCopyDependencyIcon() {
	if (copyDependencyIcon == null)
	    copyDependencyIcon = loadIcon("projectview.icon.copy_dependency_icon");
	return copyDependencyIcon;
    }

    static public Icon getSatisfyDependencyIcon() {
	if (satisfyDependencyIcon == null)
	    satisfyDependencyIcon = loadIcon("projectview.icon.satisfy_dependency_icon");
	return satisfyDependencyIcon;
    }

    static public Icon getVerifyDependencyIcon() {
	if (verifyDependencyIcon == null)
	    verifyDependencyIcon = loadIcon("projectview.icon.verify_dependency_icon");
	return verifyDependencyIcon;
    }

    static public Icon getRefineDependencyIcon() {
	if (refineDependencyIcon == null)
	    refineDependencyIcon = loadIcon("projectview.icon.refine_dependency_icon");
	return refineDependencyIcon;
    }

    static public Icon getTraceDependencyIcon() {
	if (traceDependencyIcon == null)
	    traceDependencyIcon = loadIcon("projectview.icon.trace_dependency_icon");
	return traceDependencyIcon;
    }

    /**
     * Containment and relation icons are separate resources with separate caches.
     */
    static public Icon getContainmentIcon() {
	if (containmentIcon == null)
	    containmentIcon = loadIcon("projectview.icon.containment_icon");
	return containmentIcon;
    }

    static public Icon getRelationIcon() {
	if (relationIcon == null)
	    relationIcon = loadIcon("projectview.icon.relation_icon");
	return relationIcon;
    }

    static public Icon getInterfaceIcon() {
	if (interfaceIcon == null)
	    interfaceIcon = loadIcon("projectview.icon.interface_icon");
	return interfaceIcon;
    }

    static public Icon getRealizationIcon() {
	if (realizationIcon == null)
	    realizationIcon = loadIcon("projectview.icon.realization_icon");
	return realizationIcon;
    }

    static public Icon getUsageIcon() {
	if (usageIcon == null)
	    usageIcon = loadIcon("projectview.icon.usage_icon");
	return usageIcon;
    }

    /**
     * The plain actor and the business actor are separate resources with separate caches.
     */
    static public Icon getActorIcon() {
	if (actorIcon == null)
	    actorIcon = loadIcon("projectview.icon.actor_icon");
	return actorIcon;
    }

    /**
     * Business variants of actor, use case, worker and entity load their own keys. None of them
     * falls back to the plain icon when its own load yields null.
     */
    static public Icon getBusinessActorIcon() {
	if (businessActorIcon == null)
	    businessActorIcon = loadIcon("projectview.icon.business_actor_icon");
	return businessActorIcon;
    }

    static public Icon getNoteAnchorIcon() {
	if (noteAnchorIcon == null)
	    noteAnchorIcon = loadIcon("projectview.icon.note_anchor_icon");
	return noteAnchorIcon;
    }

    static public Icon getUsecaseIcon() {
	if (usecaseIcon == null)
	    usecaseIcon = loadIcon("projectview.icon.usecase_icon");
	return usecaseIcon;
    }

    static public Icon getBusinessUsecaseIcon() {
	if (businessUsecaseIcon == null)
	    businessUsecaseIcon = loadIcon("projectview.icon.business_usecase_icon");
	return businessUsecaseIcon;
    }

    static public Icon getUsecaseDiagramIcon() {
	if (usecaseDiagramIcon == null)
	    usecaseDiagramIcon = loadIcon("projectview.icon.usecase_diagram_icon");
	return usecaseDiagramIcon;
    }

    /**
     * Unlike the other getters, this one passes the bare key "default_description_icon" without
     * the "projectview.icon." prefix, so the resource must define that exact name.
     */
    public static Icon getDefaultDescriptionIcon() {
	if (defaultDescriptionIcon == null)
	    defaultDescriptionIcon = loadIcon("default_description_icon");
	return defaultDescriptionIcon;
    }

    /**
     * Loads the project package icon, a resource separate from the plain package icon.
     */
    static public Icon getProjectPackageIcon() {
	if (projectPackageIcon == null)
	    projectPackageIcon = loadIcon("projectview.icon.project_package_icon");
	return projectPackageIcon;
    }

    /**
     * The assignment is wrapped over two lines, but the behaviour is the same lazy load as the
     * other getters.
     */
    static public Icon getStatechartDiagramIcon() {
	if (statechartDiagramIcon == null)
	    statechartDiagramIcon =
		    loadIcon("projectview.icon.statechart_diagram_icon");
	return statechartDiagramIcon;
    }

    static public Icon getActivityDiagramIcon() {
	if (activityDiagramIcon == null)
	    activityDiagramIcon = loadIcon("projectview.icon.activity_diagram_icon");
	return activityDiagramIcon;
    }

    static public Icon getSequenceDiagramIcon() {
	if (sequenceDiagramIcon == null)
	    sequenceDiagramIcon = loadIcon("projectview.icon.sequence_diagram_icon");
	return sequenceDiagramIcon;
    }

    /**
     * Classifier role icon, one shared instance after the first load.
     */
    static public Icon getClassifierRoleIcon() {
	if (classifierRoleIcon == null)
	    classifierRoleIcon = loadIcon("projectview.icon.classifier_role_icon");
	return classifierRoleIcon;
    }

    static public Icon getCollaborationDiagramIcon() {
	if (collaborationDiagramIcon == null)
	    collaborationDiagramIcon =
		    loadIcon("projectview.icon.collaboration_diagram_icon");
	return collaborationDiagramIcon;
    }

    /**
     * The key mixes "compositeStructure" into the snake-case pattern. Keys are matched exactly, so
     * the resource entry must be spelled the same way.
     */
    static public Icon getCompositeStructureDiagramIcon() {
	if (compositeStructureDiagramIcon == null)
	    compositeStructureDiagramIcon =
		    loadIcon("projectview.icon.compositeStructure_diagram_icon");
	return compositeStructureDiagramIcon;
    }

    static public Icon getErDiagramIcon() {
	if (erDiagramIcon == null)
	    erDiagramIcon = loadIcon("projectview.icon.er_diagram_icon");
	return erDiagramIcon;
    }

    /**
     * Identifying relation in the plain notation; the Ie notation version comes from
     * getErRelationIdentifyIeIcon.
     */
    static public Icon getErRelationIdentifyIcon() {
	if (erRelationIdentifyIcon == null)
	    erRelationIdentifyIcon =
		    loadIcon("projectview.icon.er_relationidentify_icon");
	return erRelationIdentifyIcon;
    }

    static public Icon getErRelationNonIdentifyIcon() {
	if (erRelationNonIdentifyIcon == null)
	    erRelationNonIdentifyIcon =
		    loadIcon("projectview.icon.er_relationnonidentify_icon");
	return erRelationNonIdentifyIcon;
    }

    static public Icon getErRelationManyIcon() {
	if (erRelationManyIcon == null)
	    erRelationManyIcon = loadIcon("projectview.icon.er_relationmany_icon");
	return erRelationManyIcon;
    }

    /**
     * Ie notation counterparts of the three plain ER relation getters above. Each has its own key,
     * ending in "_ie_icon".
     */
    static public Icon getErRelationIdentifyIeIcon() {
	if (erRelationIdentifyIeIcon == null)
	    erRelationIdentifyIeIcon =
		    loadIcon("projectview.icon.er_relationidentify_ie_icon");
	return erRelationIdentifyIeIcon;
    }

    static public Icon getErRelationNonIdentifyIeIcon() {
	if (erRelationNonIdentifyIeIcon == null)
	    erRelationNonIdentifyIeIcon =
		    loadIcon("projectview.icon.er_relationnonidentify_ie_icon");
	return erRelationNonIdentifyIeIcon;
    }

    static public Icon getErRelationManyIeIcon() {
	if (erRelationManyIeIcon == null)
	    erRelationManyIeIcon = loadIcon("projectview.icon.er_relationmany_ie_icon");
	return erRelationManyIeIcon;
    }

    /**
     * Control, business worker, entity, business entity and boundary are five independent caches
     * with five keys.
     */
    static public Icon getControlIcon() {
	if (controlIcon == null)
	    controlIcon = loadIcon("projectview.icon.control_icon");
	return controlIcon;
    }

    static public Icon getBusinessWorkerIcon() {
	if (businessWorkerIcon == null)
	    businessWorkerIcon = loadIcon("projectview.icon.business_worker_icon");
	return businessWorkerIcon;
    }

    static public Icon getEntityIcon() {
	if (entityIcon == null)
	    entityIcon = loadIcon("projectview.icon.entity_icon");
	return entityIcon;
    }

    static public Icon getBusinessEntityIcon() {
	if (businessEntityIcon == null)
	    businessEntityIcon = loadIcon("projectview.icon.business_entity_icon");
	return businessEntityIcon;
    }

    static public Icon getBoundaryIcon() {
	if (boundaryIcon == null)
	    boundaryIcon = loadIcon("projectview.icon.boundary_icon");
	return boundaryIcon;
    }

    /**
     * Node, component and artifact icons each load on first request. Their instance variants come
     * from getNodeInstanceIcon and getComponentInstanceIcon.
     */
    static public Icon getNodeIcon() {
	if (nodeIcon == null)
	    nodeIcon = loadIcon("projectview.icon.node_icon");
	return nodeIcon;
    }

    static public Icon getComponentIcon() {
	if (componentIcon == null)
	    componentIcon = loadIcon("projectview.icon.component_icon");
	return componentIcon;
    }

    static public Icon getArtifactIcon() {
	if (artifactIcon == null)
	    artifactIcon = loadIcon("projectview.icon.artifact_icon");
	return artifactIcon;
    }

    /**
     * Association class is a separate resource from the association icon returned by
     * getAssociationIcon.
     */
    static public Icon getAssociationClassIcon() {
	if (associationClassIcon == null)
	    associationClassIcon =
		    loadIcon("projectview.icon.association_class_icon");
	return associationClassIcon;
    }

    static public Icon getLinkIcon() {
	if (linkIcon == null)
	    linkIcon = loadIcon("projectview.icon.link_icon");
	return linkIcon;
    }

    static public Icon getObjectIcon() {
	if (objectIcon == null)
	    objectIcon = loadIcon("projectview.icon.object_icon");
	return objectIcon;
    }

    /**
     * Comment, text and image are plain diagram annotation icons, each cached independently.
     */
    static public Icon getCommentIcon() {
	if (commentIcon == null)
	    commentIcon = loadIcon("projectview.icon.comment_icon");
	return commentIcon;
    }

    static public Icon getTextIcon() {
	if (textIcon == null)
	    textIcon = loadIcon("projectview.icon.text_icon");
	return textIcon;
    }

    static public Icon getImageIcon() {
	if (imageIcon == null)
	    imageIcon = loadIcon("projectview.icon.image_icon");
	return imageIcon;
    }

    /**
     * The state-related getters from here through getStubStateIcon each own one field and one key.
     */
    static public Icon getStateIcon() {
	if (stateIcon == null)
	    stateIcon = loadIcon("projectview.icon.state_icon");
	return stateIcon;
    }

    /**
     * Call behaviour action is kept among the state getters, but it has its own key and cache.
     */
    static public Icon getCallBehaviorActionIcon() {
	if (callBehaviorActionIcon == null)
	    callBehaviorActionIcon = loadIcon("projectview.icon.call_behavior_action_icon");
	return callBehaviorActionIcon;
    }

    static public Icon getSubMachineStateIcon() {
	if (subMachineStateIcon == null)
	    subMachineStateIcon = loadIcon("projectview.icon.sub_machine_state_icon");
	return subMachineStateIcon;
    }

    static public Icon getFinalStateIcon() {
	if (finalStateIcon == null)
	    finalStateIcon = loadIcon("projectview.icon.final_state_icon");
	return finalStateIcon;
    }

    static public Icon getInitialStateIcon() {
	if (initialStateIcon == null)
	    initialStateIcon = loadIcon("projectview.icon.initial_state_icon");
	return initialStateIcon;
    }

    static public Icon getTransitionIcon() {
	if (transitionIcon == null)
	    transitionIcon = loadIcon("projectview.icon.transition_icon");
	return transitionIcon;
    }

    /**
     * Shallow and deep history are separate resources, so each can be replaced alone.
     */
    static public Icon getShallowHistoryIcon() {
	if (shallowHistoryIcon == null)
	    shallowHistoryIcon = loadIcon("projectview.icon.shallow_history_icon");
	return shallowHistoryIcon;
    }

    static public Icon getDeepHistoryIcon() {
	if (deepHistoryIcon == null)
	    deepHistoryIcon = loadIcon("projectview.icon.deep_history_icon");
	return deepHistoryIcon;
    }

    static public Icon getForkIcon() {
	if (forkIcon == null)
	    forkIcon = loadIcon("projectview.icon.fork_icon");
	return forkIcon;
    }

    static public Icon getJoinIcon() {
	if (joinIcon == null)
	    joinIcon = loadIcon("projectview.icon.join_icon");
	return joinIcon;
    }

    static public Icon getStubStateIcon() {
	if (stubStateIcon == null)
	    stubStateIcon = loadIcon("projectview.icon.stub_state_icon");
	return stubStateIcon;
    }

    /**
     * Swimlane, signal sending, signal receipt and process icons follow the shared lazy pattern.
     */
    static public Icon getSwimlaneIcon() {
	if (swimlaneIcon == null)
	    swimlaneIcon = loadIcon("projectview.icon.swimlane_icon");
	return swimlaneIcon;
    }

    static public Icon getSignalSendingIcon() {
	if (signalSendingIcon == null)
	    signalSendingIcon = loadIcon("projectview.icon.signal_sending_icon");
	return signalSendingIcon;
    }

    static public Icon getSignalReceiptIcon() {
	if (signalReceiptIcon == null)
	    signalReceiptIcon = loadIcon("projectview.icon.signal_receipt_icon");
	return signalReceiptIcon;
    }

    static public Icon getProcessIcon() {
	if (processIcon == null)
	    processIcon = loadIcon("projectview.icon.process_icon");
	return processIcon;
    }

    /**
     * ConnectorのIcon(代替)を返す。 <br>
     *
     * @return Icon
     */
    static public Icon getConnectorIconAlt() {
	// The key uses a dot before "icon" rather than an underscore, so it names a different resource
	// entry than getConnectorIcon's key.
	if (connectorIconAlt == null)
	    connectorIconAlt = loadIcon("projectview.icon.connector.icon");
	return connectorIconAlt;
    }

    /**
     * FlowFinalNode のIconを返す。 <br>
     *
     * @return Icon
     */
    static public Icon getFlowFinalNodeIcon() {
	// This key also ends in ".icon" with a dot, which is the spelling the resource lookup
	// receives.
	if (flowFinalNodeIcon == null)
	    flowFinalNodeIcon = loadIcon("projectview.icon.flow_finalnode.icon");
	return flowFinalNodeIcon;
    }

    static public Icon getComponentInstanceIcon() {
	if (componentInstanceIcon == null)
	    componentInstanceIcon = loadIcon("projectview.icon.component_instance_icon");
	return componentInstanceIcon;
    }

    /**
     * Extension point icon, loaded from its own key on first use.
     */
    static public Icon getExtensionPointIcon() {
	if (extensionPointIcon == null)
	    extensionPointIcon = loadIcon("projectview.icon.extension_point_icon");
	return extensionPointIcon;
    }

    static public Icon getParameterIcon() {
	// The key string is matched exactly as written here, so editing its spelling changes which
	// resource entry is read.
	if (parameterIcon == null)
	    parameterIcon = loadIcon("projectview.icon.prarameter_icon");
	return parameterIcon;
    }

    static public Icon getAssociationEndIcon() {
	if (associationEndIcon == null)
	    associationEndIcon = loadIcon("projectview.icon.associationend_icon");
	return associationEndIcon;
    }

    /**
     * Alias of getAssociationEndIcon that shares the associationEndIcon cache. Both return the
     * same instance once it is loaded.
     */
    static public Icon getDefaultAssociationEndIcon() {
	return getAssociationEndIcon();
    }

    static public Icon getNodeInstanceIcon() {
	if (nodeInstanceIcon == null)
	    nodeInstanceIcon = loadIcon("projectview.icon.node_instance_icon");
	return nodeInstanceIcon;
    }

    /**
     * Merge, decision and object flow state icons are independent lazy caches.
     */
    static public Icon getMergeIcon() {
	if (mergeIcon == null)
	    mergeIcon = loadIcon("projectview.icon.merge_icon");
	return mergeIcon;
    }

    static public Icon getDecisionIcon() {
	if (decisionIcon == null)
	    decisionIcon = loadIcon("projectview.icon.decision_icon");
	return decisionIcon;
    }

    static public Icon getObjectFlowStateIcon() {
	if (objectFlowStateIcon == null)
	    objectFlowStateIcon = loadIcon("projectview.icon.object_flow_state_icon");
	return objectFlowStateIcon;
    }

    /**
     * The four message kinds (plain, asynchronous, create, destroy) and the return message each
     * have their own cache field.
     */
    static public Icon getMessageIcon() {
	if (messageIcon == null)
	    messageIcon = loadIcon("projectview.icon.message_icon");
	return messageIcon;
    }

    static public Icon getAsynchronousMessageIcon() {
	if (asynchronousMessageIcon == null)
	    asynchronousMessageIcon =
		    loadIcon("projectview.icon.asynchronous_message_icon");
	return asynchronousMessageIcon;
    }

    static public Icon getCreateMessageIcon() {
	if (createMessageIcon == null)
	    createMessageIcon = loadIcon("projectview.icon.create_message_icon");
	return createMessageIcon;
    }

    static public Icon getDestroyMessageIcon() {
	if (destroyMessageIcon == null)
	    destroyMessageIcon = loadIcon("projectview.icon.destroy_message_icon");
	return destroyMessageIcon;
    }

    static public Icon getReturnMessageIcon() {
	if (returnMessageIcon == null)
	    returnMessageIcon = loadIcon("projectview.icon.return_message_icon");
	return returnMessageIcon;
    }

    static public Icon getTerminationIcon() {
	if (terminationIcon == null)
	    terminationIcon = loadIcon("projectview.icon.termination_icon");
	return terminationIcon;
    }

    /**
     * The lock colours are kept apart so that each can be fetched without loading the other.
     */
    static public Icon getLockBlueIcon() {
	if (lockBlueIcon == null)
	    lockBlueIcon = loadIcon("projectview.icon.lock_blue_icon");
	return lockBlueIcon;
    }

    static public Icon getLockRedIcon() {
	if (lockRedIcon == null)
	    lockRedIcon = loadIcon("projectview.icon.lock_red_icon");
	return lockRedIcon;
    }

    static public Icon getReadOnlyIcon() {
	if (readOnlyIcon == null)
	    readOnlyIcon = loadIcon("projectview.icon.read_only_icon");
	return readOnlyIcon;
    }

    static public Icon getAdminProjectWsIcon() {
	if (adminProjectWsIcon == null)
	    adminProjectWsIcon = loadIcon("projectview.icon.admin_project_ws_icon");
	return adminProjectWsIcon;
    }

    static public Icon getAdminUserWsIcon() {
	if (adminUserWsIcon == null)
	    adminUserWsIcon = loadIcon("projectview.icon.admin_user_ws_icon");
	return adminUserWsIcon;
    }

    static public Icon getAdminGroupWsIcon() {
	if (adminGroupWsIcon == null)
	    adminGroupWsIcon = loadIcon("projectview.icon.admin_group_ws_icon");
	return adminGroupWsIcon;
    }

    /**
     * Resolved from ResourceManager.getInstance() on the first loadIcon call and reused
     * afterwards. It stays null until then, and also after a lookup that returned null.
     */
    private static PropertyCallback projectViewProperty = null;

    /**
     * Public entry point used by every caching getter. It keeps no cache of its own, so each
     * direct call goes to JomtUtilities2.getIcon again.
     */
    public static Icon loadIcon(String key) {
	// Only the first call, or a call after an earlier lookup left the field null, reaches
	// ResourceManager.
	if (projectViewProperty == null) {
	    projectViewProperty = ResourceManager.getInstance();
	    // Without this check, the getString call below would fail with a NullPointerException.
	    // This way the user sees an error dialog, and the caller gets an exception with a clear
	    // message.
	    if (projectViewProperty == null) { //Prevention for NullPointerException
		MessageDialogs.showError(
			"app", "no_project_view_property.message");
		// The exception is unchecked, so it propagates out of whichever getter started the load,
		// and the cache field that getter was filling stays null.
		throw new RuntimeException("resource for project view was not found");
	    }
	}
	// The key is first mapped to a string by the resource, and that mapped string, not the key, is
	// what JomtUtilities2.getIcon receives.
	return JomtUtilities2.getIcon(projectViewProperty.getString(key));
    }

    /**
     * Shorthand that passes isFront as false.
     */
    public static Icon getElementIcon(UElement e) {
	return getElementIcon(e, false);
    }

    /**
     * Looks up the IconResourceUtil class named by the "jude.IconResourceUtil" property on every
     * call, with no cache here. That helper then picks the icon from the element and the isFront
     * flag.
     */
    public static Icon getElementIcon(UElement e, boolean isFront) {
	// The cast requires the configured class to be an IconResourceUtil; any other type raises a
	// ClassCastException at this line.
	IconResourceUtil irutil =
		(IconResourceUtil) JomtUtilities.getSpecialClassFromProperties("jude.IconResourceUtil");
	return irutil.getIcon(e, isFront);
    }

    /**
     * Caches in activityClassDiagramIconAlt, not in activityClassDiagramIcon, which getPlusIcon
     * uses for a different key.
     */
    public static Icon getActivityClassDiagramIcon() {
	if (activityClassDiagramIconAlt == null) {
	    activityClassDiagramIconAlt = loadIcon("projectview.icon.activity_class_diagram_icon");
	}
	return activityClassDiagramIconAlt;
    }

    /**
     * The diagram getters here use braces but behave the same as the brace-less ones.
     */
    public static Icon getProcessDiagramIcon() {
	if (processDiagramIcon == null) {
	    processDiagramIcon = loadIcon("projectview.icon.process_diagram_icon");
	}
	return processDiagramIcon;
    }

    public static Icon getFlowChartDiagramIcon() {
	if (flowChartDiagramIcon == null) {
	    flowChartDiagramIcon = loadIcon("projectview.icon.flow_chart_diagram_icon");
	}
	return flowChartDiagramIcon;
    }

    public static Icon getDataFlowDiagramIcon() {
	if (dataFlowDiagramIcon == null) {
	    dataFlowDiagramIcon = loadIcon("projectview.icon.data_flow_diagram_icon");
	}
	return dataFlowDiagramIcon;
    }

    /**
     * Activity class and sub-process class icons are independent caches with separate keys.
     */
    public static Icon getActivityClassIcon() {
	if (activityClassIcon == null)
	    activityClassIcon = loadIcon("projectview.icon.activity_class_icon");
	return activityClassIcon;
    }

    public static Icon getSubProcessClassIcon() {
	if (subProcessClassIcon == null)
	    subProcessClassIcon = loadIcon("projectview.icon.sub_process_class_icon");
	return subProcessClassIcon;
    }

    /**
     * Port, SPort and APort icons are three separate resources with three caches.
     */
    public static Icon getPortIcon() {
	if (portIcon == null)
	    portIcon = loadIcon("projectview.icon.port_icon");
	return portIcon;
    }

    public static Icon getSPortIcon() {
	if (sPortIcon == null)
	    sPortIcon = loadIcon("projectview.icon.s_port_icon");
	return sPortIcon;
    }

    public static Icon getAPortIcon() {
	if (aPortIcon == null)
	    aPortIcon = loadIcon("projectview.icon.a_port_icon");
	return aPortIcon;
    }

    /**
     * The conflict icons form two pairs, exist and no-exist, each with a select variant. All four
     * load separately.
     */
    public static Icon getConflictExistIcon() {
	if (conflictExistIcon == null)
	    conflictExistIcon = loadIcon("projectview.icon.conflict_exist_icon");
	return conflictExistIcon;
    }

    public static Icon getConflictExistSelectIcon() {
	if (conflictExistSelectIcon == null)
	    conflictExistSelectIcon =
		    loadIcon("projectview.icon.conflict_exist_select_icon");
	return conflictExistSelectIcon;
    }

    public static Icon getConflictNoExistIcon() {
	if (conflictNoExistIcon == null)
	    conflictNoExistIcon = loadIcon("projectview.icon.conflict_no_exist_icon");
	return conflictNoExistIcon;
    }

    public static Icon getConflictNoExistSelectIcon() {
	if (conflictNoExistSelectIcon == null)
	    conflictNoExistSelectIcon =
		    loadIcon("projectview.icon.conflict_no_exist_select_icon");
	return conflictNoExistSelectIcon;
    }

    /**
     * CRUD diagram icon, loaded once and then shared by all callers.
     */
    public static Icon getCrudDiagramIcon() {
	if (crudDiagramIcon == null) {
	    crudDiagramIcon = loadIcon("projectview.icon.crud_diagram_icon");
	}
	return crudDiagramIcon;
    }

    /**
     * マインドマップ図アイコンを返す。 *
     *
     * @return マインドマップ図アイコン
     */
    public static Icon getMindmapDiagramIcon() {
	// Mindmap diagram icon. The topic icon and the suggest icon further down are separate caches.
	if (mindmapDiagramIcon == null) {
	    mindmapDiagramIcon = loadIcon("projectview.icon.mindmap_diagram_icon");
	}
	return mindmapDiagramIcon;
    }

    /**
     * 要件図アイコンを返す。 *
     *
     * @return 要件図アイコン
     */
    public static Icon getRequirementDiagramIcon() {
	if (requirementDiagramIcon == null) {
	    requirementDiagramIcon = loadIcon("projectview.icon.requirement_diagram_icon");
	}
	return requirementDiagramIcon;
    }

    /**
     * トレーサビリティマップアイコンを返す。 *
     *
     * @return トレーサビリティマップアイコン
     */
    public static Icon getTraceabilityMapIcon() {
	if (traceabilityMapIcon == null) {
	    traceabilityMapIcon = loadIcon("projectview.icon.traceability_map_icon");
	}
	return traceabilityMapIcon;
    }

    /**
     * マインドマップ・トピックアイコンを返す。 *
     *
     * @return マインドマップ・トピックアイコン
     */
    public static Icon getMindmapTopicIcon() {
	if (mindmapTopicIcon == null) {
	    mindmapTopicIcon = loadIcon("projectview.icon.mindmap_topic_icon");
	}
	return mindmapTopicIcon;
    }

    /**
     * マインドマップ・トピック用提案アイコンを返す。 *
     *
     * @return マインドマップ・トピックアイコン
     */
    public static Icon getMindmapTopicSuggestIcon() {
	if (mindmapTopicSuggestIcon == null) {
	    mindmapTopicSuggestIcon = loadIcon("projectview.icon.mindmap_topic_suggest_icon");
	}
	return mindmapTopicSuggestIcon;
    }

    /**
     * Hyperlink and browser icons are separate resources, each loaded on first request.
     */
    public static Icon getHyperlinkIcon() {
	if (hyperlinkIcon == null) {
	    hyperlinkIcon = loadIcon("projectview.icon.hyperlink_icon");
	}
	return hyperlinkIcon;
    }

    static public Icon getBrowserIcon() {
	if (browserIcon == null) {
	    browserIcon = loadIcon("projectview.icon.browser_icon");
	}
	return browserIcon;
    }

    /** ERモデル */
    public static Icon getErModelIcon() {
	// The ER model getters from here through getErPkAttributeIcon load keys without underscores
	// between words, such as "ermodel_icon" and "erpkattribute_icon".
	if (erModelIcon == null) {
	    erModelIcon = loadIcon("projectview.icon.ermodel_icon");
	}
	return erModelIcon;
    }

    /** ERドメインモデル */
    public static Icon getErDomainModelIcon() {
	if (erDomainModelIcon == null) {
	    erDomainModelIcon = loadIcon("projectview.icon.erdomainmodel_icon");
	}
	return erDomainModelIcon;
    }

    /** ERドメイン */
    public static Icon getErDomainIcon() {
	if (erDomainIcon == null) {
	    erDomainIcon = loadIcon("projectview.icon.erdomain_icon");
	}
	return erDomainIcon;
    }

    /** ERエンティティ */
    public static Icon getErEntityIcon() {
	if (erEntityIcon == null) {
	    erEntityIcon = loadIcon("projectview.icon.erentity_icon");
	}
	return erEntityIcon;
    }

    /** ER属性 */
    public static Icon getErAttributeIcon() {
	if (erAttributeIcon == null) {
	    erAttributeIcon = loadIcon("projectview.icon.erattribute_icon");
	}
	return erAttributeIcon;
    }

    /** ER主キー属性 */
    public static Icon getErPkAttributeIcon() {
	if (erPkAttributeIcon == null) {
	    erPkAttributeIcon = loadIcon("projectview.icon.erpkattribute_icon");
	}
	return erPkAttributeIcon;
    }

    /** サブタイプ関係アイコン */
    public static Icon getErSubtypeRelationshipIcon() {
	// The plain notation variant. The Ie variant below uses a key that adds "_ie".
	if (erSubtypeRelationshipIcon == null) {
	    erSubtypeRelationshipIcon =
		    loadIcon("projectview.icon.er_subtype_relationship_icon");
	}
	return erSubtypeRelationshipIcon;
    }

    public static Icon getErSubtypeRelationshipIeIcon() {
	if (erSubtypeRelationshipIeIcon == null) {
	    erSubtypeRelationshipIeIcon =
		    loadIcon("projectview.icon.er_subtype_relationship_ie_icon");
	}
	return erSubtypeRelationshipIeIcon;
    }

    /** 外部エンティティアイコン */
    public static Icon getExternalEntityIcon() {
	// External entity, datastore and process box icons load from their own keys.
	if (externalEntityIcon == null) {
	    externalEntityIcon = loadIcon("projectview.icon.external_entity_icon");
	}
	return externalEntityIcon;
    }

    /** データストアアイコン */
    public static Icon getDatastoreIcon() {
	if (datastoreIcon == null) {
	    datastoreIcon = loadIcon("projectview.icon.datastore_icon");
	}
	return datastoreIcon;
    }

    /** プロセスアイコン */
    public static Icon getProcessBoxIcon() {
	if (processBoxIcon == null) {
	    processBoxIcon = loadIcon("projectview.icon.processbox_icon");
	}
	return processBoxIcon;
    }

    /** 要求アイコン */
    public static Icon getRequirementIcon() {
	// Requirement, test case and requirement table icons are independent caches.
	if (requirementIcon == null) {
	    requirementIcon = loadIcon("projectview.icon.requirement_icon");
	}
	return requirementIcon;
    }

    /** テストケースアイコン */
    public static Icon getTestCaseIcon() {
	if (testCaseIcon == null) {
	    testCaseIcon = loadIcon("projectview.icon.test_case_icon");
	}
	return testCaseIcon;
    }

    /** 要求テーブル */
    public static Icon getRequirementTableIcon() {
	if (requirementTableIcon == null) {
	    requirementTableIcon = loadIcon("projectview.icon.requirement_table_icon");
	}
	return requirementTableIcon;
    }

    /** エディタ画面 エディタタブリストアイコン */
    public static Icon getEditorListIcon() {
	// Editor list and close button icons each have a rollover twin with its own key, loaded on its
	// own first request.
	if (editorListIcon == null) {
	    editorListIcon = loadIcon("projectview.icon.editor_list_icon");
	}
	return editorListIcon;
    }

    /** エディタ画面 エディタタブリストアイコン(マウスオーバー時) */
    public static Icon getEditorListRolloverIcon() {
	if (editorListRolloverIcon == null) {
	    editorListRolloverIcon = loadIcon("projectview.icon.editor_list_rollover_icon");
	}
	return editorListRolloverIcon;
    }

    /** エディタ画面 エディタタブクローズボタンアイコン */
    public static Icon getCloseButtonIcon() {
	if (closeButtonIcon == null) {
	    closeButtonIcon = loadIcon("projectview.icon.close_button_icon");
	}
	return closeButtonIcon;
    }

    /** エディタ画面 エディタタブクローズボタンアイコン(マウスオーバー時) */
    public static Icon getCloseButtonRolloverIcon() {
	if (closeButtonRolloverIcon == null) {
	    closeButtonRolloverIcon =
		    loadIcon("projectview.icon.close_button_rollover_icon");
	}
	return closeButtonRolloverIcon;
    }

    /** ファイル差分アイコンを右上に重ねたアイコンを返す */
    public static Icon overlayIcon(Icon icon, String status) {
	// With a null or unrecognised status, getStatusIcon returns null and the method returns the
	// given icon itself, unchanged and not copied.
	Icon overlay = getStatusIcon(status);
	if (overlay == null) { return icon; }

	// The canvas takes the base icon's size. The overlay's height is never read, so a taller
	// overlay is cut off at the bottom edge.
	int w = icon.getIconWidth();
	int h = icon.getIconHeight();
	int w2 = overlay.getIconWidth();

	// BufferedImage rejects a zero width or height with an IllegalArgumentException, so the base
	// icon must have a positive size. ARGB pixels start fully transparent, so the base's
	// transparent areas stay transparent.
	BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	Graphics2D g = bi.createGraphics();
	// The base is painted first so that the overlay, drawn next, lands on top of it.
	icon.paintIcon(null, g, 0, 0);
	// The x offset right-aligns the overlay: with a 16-wide base and an 8-wide overlay, x is 8 and
	// the overlay fills columns 8 to 15. An overlay wider than the base gets a negative x, and its
	// left part is clipped.
	overlay.paintIcon(null, g, (w - w2), 0);
	g.dispose();

	// A new ImageIcon is built on every call and is not cached, so callers that overlay repeatedly
	// get distinct instances.
	Icon newIcon = new ImageIcon(bi);
	return newIcon;
    }

    /**
     * Maps a status string to its lazily loaded badge. Comparison calls equals on the literal, so
     * a null status matches nothing and reaches the final branch without throwing. Matching is
     * case-sensitive, so "Add" also yields null.
     */
    private static Icon getStatusIcon(String status) {
	if ("add".equals(status)) {
	    if (statusAddIcon == null) {
		statusAddIcon = loadIcon("projectview.icon.status_add_icon");
	    }
	    return statusAddIcon;
	} else if ("delete".equals(status)) {
	    if (statusDeleteIcon == null) {
		statusDeleteIcon = loadIcon("projectview.icon.status_delete_icon");
	    }
	    return statusDeleteIcon;
	} else if ("modify".equals(status)) {
	    if (statusModifyIcon == null) {
		statusModifyIcon = loadIcon("projectview.icon.status_modify_icon");
	    }
	    return statusModifyIcon;
	} else {
	    // This null is the signal overlayIcon uses to skip compositing.
	    return null;
	}
    }

    /**
     * Multiplicity and the second down-arrow icon are standalone resources cached like the rest.
     */
    public static Icon getMultiplicityIcon() {
	if (multiplicityIcon == null)
	    multiplicityIcon = loadIcon("projectview.icon.multiplicity_icon");
	return multiplicityIcon;
    }

    public static Icon getArrowDownIcon2() {
	if (arrowDownIcon2 == null)
	    arrowDownIcon2 = loadIcon("projectview.icon.arrow_down_icon2");
	return arrowDownIcon2;
    }

    /**
     * Expand and collapse icons are loaded separately, so each state can be shown without loading
     * the other.
     */
    public static Icon getExpandIcon() {
	if (expandIcon == null)
	    expandIcon = loadIcon("projectview.icon.expand_icon");
	return expandIcon;
    }

    public static Icon getCollapseIcon() {
	if (collapseIcon == null)
	    collapseIcon = loadIcon("projectview.icon.collapse_icon");
	return collapseIcon;
    }

    /**
     * Copy and paste icons, each loaded once on first request.
     */
    public static Icon getCopyIcon() {
	if (copyIcon == null)
	    copyIcon = loadIcon("projectview.icon.copy_icon");
	return copyIcon;
    }

    public static Icon getPasteIcon() {
	if (pasteIcon == null)
	    pasteIcon = loadIcon("projectview.icon.paste_icon");
	return pasteIcon;
    }

    /**
     * Stores the plus icon in the activityClassDiagramIcon field under the
     * "projectview.icon.plus_icon" key. The field shares nothing with getActivityClassDiagramIcon,
     * which uses activityClassDiagramIconAlt.
     */
    public static Icon getPlusIcon() {
	if (activityClassDiagramIcon == null) {
	    activityClassDiagramIcon = loadIcon("projectview.icon.plus_icon");
	}
	return activityClassDiagramIcon;
    }

}
