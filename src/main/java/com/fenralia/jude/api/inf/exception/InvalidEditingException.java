/*
 * Defines a checked exception for rejected model-editing operations, along with a catalogue of
 * string constants that come in KEY/MESSAGE pairs. A caller throws it by passing one pair to the
 * constructor. A handler can then branch on getKey() by comparing it with the KEY constants, while
 * showing getMessage() to a user. Both strings are stored exactly as given and never change
 * afterwards, because the fields are private and only the constructor writes them. Nothing ties a
 * key to its message, so any two strings, including null, are accepted.
 */
package com.fenralia.jude.api.inf.exception;

 /**
  * Because it extends Exception rather than RuntimeException, every method that throws it must
  * declare it, and every caller must catch or rethrow it.
  */
 public class InvalidEditingException extends Exception{

	/**
	 * Handlers compare this with the *_KEY constants below, but the constructor never checks that
	 * it is one of them.
	 */
	private String errorKey;
	/**
	 * This text is kept here instead of being passed to super(...), so Throwable's own detail
	 * message stays null. Only the getMessage override below exposes it.
	 */
	private String errorMessage;

	/**
	 * For example, new InvalidEditingException(PARAMETER_ERROR_KEY, PARAMETER_ERROR_MESSAGE) gives
	 * getKey() == "parameterError" and getMessage() == "Parameter should be set correctly.". The
	 * implicit super() call attaches no cause, so wrapping another exception needs a single
	 * initCause call.
	 */
	public InvalidEditingException(String errorKey, String errorMessage) {
		this.errorKey = errorKey;
		this.errorMessage = errorMessage;
	}

	public String getKey() {
		return errorKey;
	}

    /**
     * Overriding this makes the stored text visible everywhere, because
     * Throwable.getLocalizedMessage() and toString() both go through getMessage(). As a result,
     * toString() prints the class name, a colon and errorMessage, or only the class name when
     * errorMessage is null.
     */
    @Override
    public String getMessage() {
		return errorMessage;
	}
	
	/**
	 * Each KEY value is what getKey() returns and each MESSAGE value is what getMessage() returns
	 * once the pair is given to the constructor. These are compile-time constant Strings, so their
	 * values are inlined into calling classes, and a changed value takes effect there only after
	 * those classes are recompiled.
	 */
	public static final String HAS_EXCEPTION_KEY = "hasException";
	public static final String HAS_EXCEPTION_MESSAGE = "An exception has occurred.";
	public static final String NO_TARGET_CLASSIFIER_KEY = "noTargetClassifier";
	public static final String NO_TARGET_CLASSIFIER_MESSAGE = "Target classifier doesn't exist.";
	/**
	 * The pairs from here to the parameter pair report that an operation is unavailable in the
	 * running product edition, not that a particular model is wrong. The two merge pairs name
	 * different sets of editions, so a read-only merge and a full merge are checked separately.
	 */
	public static final String ILLEGAL_MERGE_VERSION_ERROR_KEY = "illegalMergeVersionError";
	public static final String ILLEGAL_MERGE_VERSION_ERROR_MESSAGE = "Merge API is not available in Astah community, SysML, GSN.";
	public static final String ILLEGAL_READ_ONLY_MERGE_VERSION_ERROR_KEY = "illegalReadOnlyMergeVersionError";
	public static final String ILLEGAL_READ_ONLY_MERGE_VERSION_ERROR_MESSAGE = "ReadOnly Merge API is not available in Astah community, UML, SysML, GSN.";
	public static final String ILLEGAL_VERSION_ERROR_KEY = "illegalVersionError";
	public static final String ILLEGAL_VERSION_ERROR_MESSAGE = "Editing API is not available in Astah community.";
	public static final String ILLEGAL_SYSML_VERSION_ERROR_KEY = "illegalSysMLVersionError";
	public static final String ILLEGAL_SYSML_VERSION_ERROR_MESSAGE = "Editing API for SysML is not available in Astah community, UML, professional.";
	public static final String ILLEGAL_PRO_VERSION_ERROR_KEY = "illegalProVersionError";
	public static final String ILLEGAL_PRO_VERSION_ERROR_MESSAGE = "Editing API for professional is not available in Astah SysML.";
	/**
	 * From this pair on, the messages reject the arguments or state of a specific edit rather than
	 * the edition in use.
	 */
	public static final String PARAMETER_ERROR_KEY = "parameterError";
	public static final String PARAMETER_ERROR_MESSAGE = "Parameter should be set correctly.";
	public static final String MULTI_ER_MODEL_ERROR_KEY = "multiERModelError";
	public static final String MULTI_ER_MODEL_ERROR_MESSAGE = "Only one ER Model is allowed in an Astah project.";
	public static final String NAME_DOUBLE_ERROR_KEY = "nameDoubleError";
	public static final String NAME_DOUBLE_ERROR_MESSAGE = "An element with the same name already exists.";
	/**
	 * This message asks for a transaction to be set, which separates an edit made outside a
	 * transaction from an edit whose content is invalid.
	 */
	public static final String BAD_TRANSACTION_KEY = "badTransaction";
	public static final String BAD_TRANSACTION_MESSAGE = "Transaction should be set.";
	public static final String ILLEGALMODELTYPE_ERROR_KEY = "illegalModelType";
	public static final String ILLEGALMODELTYPE_ERROR_MESSAGE = "Please check the model type.";
	public static final String TAGGEDVALUE_TARGET_ERROR_KEY = "taggedValueTargetError";
	public static final String TAGGEDVALUE_TARGET_ERROR_MESSAGE = "TaggedValue cannot be set to this element.";
	public static final String HAS_INVALID_MODEL_KEY = "hasInvalidModel";
	public static final String HAS_INVALID_MODEL_MESSAGE = "Invalid models are found.";
	
	
	/**
	 * The pairs that follow report structural rule breaks. These cover loops in subtype,
	 * generalization, template binding, anonymous bound class, realization and usage
	 * relationships, duplicates of subtype, generalization, realization and usage relationships,
	 * and invalid endpoints, owners and parents.
	 */
	public static final String SUBTYPE_LOOP_KEY = "subtypeLoopError";
	public static final String SUBTYPE_LOOP_MESSAGE = "Subtype relationship loops are not permitted";
	public static final String SUBTYPE_EXIST_KEY = "subtypeExists";
	public static final String SUBTYPE_EXIST_MESSAGE = "This subtype relationship already exists.";
	public static final String SELF_RELATION_KEY = "selfRelationError";
	public static final String SELF_RELATION_MESSAGE = "Cannot create recursive relationship.";
	public static final String LEAF_ERROR_KEY = "leafError";
	public static final String LEAF_ERROR_MESSAGE = "Leaf elements cannot have child elements.";
	
	/**
	 * Pairs are matched by prefix, not by identical suffixes: this key constant has no ERROR part,
	 * but its message constant does. Compare getKey() with the constant itself rather than a
	 * retyped literal, because the literal text is not derived from the constant name.
	 */
	public static final String CLASSIFIER_LOOP_KEY = "classfierLoopError";
	public static final String CLASSIFIER_LOOP_ERROR_MESSAGE = "Generalization relationship loops are not permitted.";
	public static final String NO_ASSOCIATION_END_ERROR_KEY = "noAssociationEnd";
	public static final String NO_ASSOCIATION_END_ERROR_MESSAGE = "AssociationEnd does not exist.";
	public static final String GENERALIZATION_EXIST_KEY = "generalizationExists";
	public static final String GENERALIZATION_EXIST_MESSAGE = "The generalization relationship already exists.";
	
	public static final String INVALID_MULTIPLICITY_KEY = "invalidMultiplicity";
	public static final String INVALID_MULTIPLICITY_MESSAGE = "Multiplicity is invalid.";
	public static final String INVALID_PARENT_KEY = "invalidParent";
	public static final String INVALID_PARENT_MESSAGE = "Parent is invalid.";
	
	public static final String INVALID_TEMPLATE_KEY = "invalidTemplateBinding";
	public static final String INVALID_TEMPLATE_MESSAGE = "Invalid template binding. A template binding can be set from a class to a template class.";
	
	/**
	 * Here too the key's text does not mirror the constant name, which is another reason to
	 * compare against the constant.
	 */
	public static final String INVALID_RELATION_KEY = "invalidRelationKey";
	public static final String INVALID_RELATION_MESSAGE = "Target/Source of relationship is invalid.";
	public static final String TEMPLATE_BINDING_LOOP_ERROR_KEY = "templateBindingLoopError";
	public static final String TEMPLATE_BINDING_LOOP_ERROR_MESSAGE = "Template binding relationship loops are not permitted.";
	public static final String FORBID_SUBSYSTEM_KEY = "cannotSetSubsystem";
	public static final String FORBID_SUBSYSTEM_MESSAGE = "Subsystem cannot be set to a template paramter.";
	public static final String MUST_SUB_CLASS_ERROR_KEY = "mustBeSubClass";
	public static final String MUST_SUB_CLASS_ERROR_MESSAGE = "It must be a sub class of parameter type";

	public static final String REALIZATION_EXIST_KEY = "realizationExists";
	public static final String REALIZATION_EXIST_MESSAGE = "The realization relationship already exists.";
	

	public static final String INVALID_TEMPLATE_PARAMETER_KEY = "invalidParameter";
	public static final String INVALID_TEMPLATE_PARAMETER_MESSAGE = "This parameter is not set in the template class.";
	public static final String ANONYMOUS_BOUND_CLASS_LOOP_KEY = "anonymousBoundClassLoopError";
	public static final String ANONYMOUS_BOUND_CLASS_LOOP_MESSAGE = "AnonymousBoundClass relationship loops are not permitted.";
	
	/**
	 * The default-value and actual-value pairs are separate checks on the same template parameter.
	 * The default-value key's text reads as a type error, so only the constant name tells which
	 * case it is.
	 */
	public static final String TEMPLATE_PARAM_DEFAULT_VALUE_ERROR_KEY = "templateParamTypeError";
	public static final String TEMPLATE_PARAM_DEFAULT_VALUE_ERROR_MESSAGE = "This default value cannot be set to the template parameter.";
	public static final String TEMPLATE_PARAM_ACTUAL_VALUE_ERROR_KEY = "templateParamActualError";
	public static final String TEMPLATE_PARAM_ACTUAL_VALUE_ERROR_MESSAGE = "This actual value cannot be set to the template parameter.";

	/**
	 * This pair's message constant ends in _KEY_MESSAGE rather than _MESSAGE, so code that builds
	 * the exception from it must use that exact name.
	 */
	public static final String IERRElATIONSHIP_SETFORIGENKEY_FAIL_KEY = "foreignKeyFailError";
	public static final String IERRElATIONSHIP_SETFORIGENKEY_FAIL_KEY_MESSAGE = "Please check the type and name of the relationship.";
	public static final String INVALID_REALIZATION_KEY = "invalidRalization";
	public static final String INVALID_REALIZATION_MESSAGE = "Invalid realization. Please add a realization to an interface.";
	public static final String REALIZATION_LOOP_ERROR_KEY = "realizationLoopError";
	public static final String REALIZATION_LOOP_ERROR_MESSAGE = "Realization relationship loops are not permitted.";
	public static final String USAGE_LOOP_ERROR_KEY = "usageLoopError";
	public static final String USAGE_LOOP_ERROR_MESSAGE = "Usage relationsip loops are not permitted.";
	public static final String USAGE_EXIST_KEY = "usageExists";
	public static final String USAGE_EXIST_MESSAGE = "The usage relationship already exists.";
	public static final String NO_NAME_ERROR_KEY = "noNameError";
	public static final String NO_NAME_ERROR_MESSAGE = "Name of the element should be input.";
	public static final String INVALID_USAGE_KEY = "invalidUsage";
	public static final String INVALID_USAGE_MESSAGE = "Invalid usage. Please add a usage to an interface.";
	
	/**
	 * Per its message, this pair applies only to identifying relationships, which need a parent.
	 * The direction pair lists in, out and inout as the accepted kinds.
	 */
	public static final String PARENT_REQUIRED_ERROR_KEY = "parentRequiredError";
	public static final String PARENT_REQUIRED_ERROR_MESSAGE = "Parent should be required for an identifying relationships.";
	public static final String INVALID_DIRECTION_KEY = "invalidDirectionError";
	public static final String INVALID_DIRECTION_MESSAGE = "Direction Kind is invalid. Please input in, out or inout.";
	public static final String INVALID_MINDMAP_TOPIC_MOVE_ERROR_KEY = "invalidMindMapTopicMoveError";
	public static final String INVALID_MINDMAP_TOPIC_MOVE_ERROR_MESSAGE = "A topic is moved to another topic in a different diagram or to itself.";
	public static final String MINDMAP_ROOT_TOPIC_DELETE_ERROR_KEY = "mindmapRootTopicDeleteError";
	public static final String MINDMAP_ROOT_TOPIC_DELETE_ERROR_MESSAGE = "Root topic in a mindmap cannot be deleted.";
	public static final String INVALID_LENGTH_PRICISION_ERROR_KEY = "invalidLengthPricisionError";
	public static final String INVALID_LENGTH_PRICISION_ERROR_MESSAGE = "Length and Pricision should reference the constraint of the datatype.";
	
	/**
	 * These merge pairs depend on project state, namely reference models present or an open
	 * transaction. The edition-based merge pairs near the top depend on the product instead, so
	 * one merge attempt can fail for either reason.
	 */
	public static final String CAN_NOT_MERGE_WHEN_CURRENT_HAS_REFERENCE_PROJRCT_KEY = "CanNotMergeWhenCurrentHasReferenceProject";
	public static final String CAN_NOT_MERGE_WHEN_CURRENT_HAS_REFERENCE_PROJRCT_MESSAGE = "Can not merge when the current project has reference models.";
	public static final String CAN_NOT_MERGE_IN_TRANSACTION_KEY = "CanNotMergeInTransaction";
	public static final String CAN_NOT_MERGE_IN_TRANSACTION_MESSAGE = "Can not merge in transaction.";

	/**
	 * The ER pairs require index attributes to belong to the index's parent entity, and they
	 * forbid attaching a nonunique index to a relationship.
	 */
	public static final String INVALID_ATTRIBUTE_FOR_ERINDEX_ERROR_KEY = "invalidAttributeForERIndexError";
	public static final String INVALID_ATTRIBUTE_FOR_ERINDEX_ERROR_MESSAGE = "All attributes should belong to the parent EREntity.";
	
	public static final String INVALID_ERINDEX_FOR_RELATIONSHIP_ERROR_KEY = "invalidERIndexForRelationshipError";
	public static final String INVALID_ERINDEX_FOR_RELATIONSHIP_ERROR_MESSAGE = "Nonunique ERIndex cannot set for ERRelationship.";
	
	/**
	 * These three pairs reject alias, hyperlink and type-modifier values on models that cannot
	 * hold them, while leaving other properties of the same model open to change.
	 */
	public static final String INVALID_ALIAS_MODEL_ERROR_KEY = "invalidAliasModelError";
	public static final String INVALID_ALIAS_MODEL_ERROR_MESSAGE = "Alias can not be set to the model.";
	public static final String INVALID_HYPERLINK_MODEL_ERROR_KEY = "invalidHyperlinkModelError";
	public static final String INVALID_HYPERLINK_MODEL_ERROR_MESSAGE = "Hyperlink can not be set to the model.";
	public static final String INVALID_TYPE_MODIFIER_MODEL_ERROR_KEY = "invalidTypeModifierModelError";
	public static final String INVALID_TYPE_MODIFIER_MODEL_ERROR_MESSAGE = "Type Modifier can not be set to the model.";
	
	public static final String NO_TARGET_DIAGRAM_KEY = "noTargetDiagram";
	public static final String NO_TARGET_DIAGRAM_MESSAGE = "Target Diagram is not set.";
	
	public static final String INVALID_DIAGRAM_ERROR_KEY = "invalidDiagram";
	public static final String INVALID_DIAGRAM_ERROR_MESSAGE = "A diagram of an element is not correct.";
	
	public static final String INVALID_NOTE_ANCHOR_KEY = "invalidNoteAnchor";
	public static final String INVALID_NOTE_ANCHOR_MESSAGE = "Invalid NoteAnchor. Please add a NoteAnchor to a Note.";
	
	public static final String INVALID_OWNER_KEY = "invalidOwner";
	public static final String INVALID_OWNER_MESSAGE = "Owner is invalid.";

	public static final String ILLEGAL_DIAGRAM_TYPE_KEY = "illegalDiagramType";
	public static final String ILLEGAL_DIAGRAM_TYPE_MESSAGE = "Diagram type is illegal.";
	
	public static final String OUT_OF_CONTAINER_KEY="outOfContainer";
	public static final String OUT_OF_CONTAINER_MESSAGE="Location is out of container.";

	/**
	 * The pairs from here cover placement and connection checks: a single allowed history, valid
	 * source and target, submachine placement, location conflicts and duplicated outgoing or
	 * incoming links.
	 */
	public static final String DUPLICATED_HISTORY_KEY = "duplicatedHistory";
	public static final String DUPLICATED_HISTORY_MESSAGE = "Only one history is allowed.";
	public static final String INVALID_SOURCE_KEY = "invalidSource";
	public static final String INVALID_SOURCE_MESSAGE = "Source is invalid.";
	public static final String INVALID_TARGET_KEY = "invalidTarget";
	public static final String INVALID_TARGET_MESSAGE = "Target is invalid";
	

	public static final String SAME_DIAGRAM_ERROR_KEY ="sameDiagramError";
	public static final String SAME_DIAGRAM_ERROR_MESSAGE="A SubmachineState cannot be created on the same diagram.";
	
	public static final String LOCATION_ERROR_KEY ="locationError";
	public static final String LOCATION_ERROR_MESSAGE="A parent is exist in the spcified location";
	
	public static final String DUPLICATED_OUTGOING_KEY="duplicatedOutGoingError";
	public static final String DUPLICATED_OUTGOING_MESSAGE="OutGoing is duplicated.";

	public static final String DUPLICATED_INCOMING_KEY="duplicatedInComingError";
	public static final String DUPLICATED_INCOMING_MESSAGE="InComing is duplicated.";
	/**
	 * This pair rejects writes because the target element is read-only, a condition of the element
	 * rather than of the edition.
	 */
	public static final String READ_ONLY_KEY = "readOnly";
	public static final String READ_ONLY_MESSAGE = "Target is read-only.";
	
	public static final String INVALID_CRUD_VALUE_KEY ="invalidCRUDValue";
	public static final String INVALID_CRUD_VALUE_MESSAGE = "Value set for CRUD is invalid";
	
	public static final String INVALID_VALUE_SET_TARGET_KEY ="invalidValueSetTarget";
	public static final String INVALID_VALUE_SET_TARGET_MESSAGE = "Value cannot be set.";
	
	/**
	 * The last pair reports that no lifeline is covered.
	 */
	public static final String NO_LIFELINE_COVERED_KEY = "noLifelineCovered";
	public static final String NO_LIFELINE_COVERED_MESSAGE = "No lifeline be covered.";
}
