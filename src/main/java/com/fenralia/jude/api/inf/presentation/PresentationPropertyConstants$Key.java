/*
 * Holds the string keys a caller passes to IPresentation#getProperty(String) to read one display
 * property of a diagram element. Each field is implicitly public static final, so the value is a
 * compile-time constant that callers may inline. Keys are matched as exact strings, so changing
 * any value changes which property a lookup reaches. The last five constants are not keys
 * themselves but MessageFormat patterns that PresentationPropertyUtil fills with an index to build
 * a key.
 */
package com.fenralia.jude.api.inf.presentation;

/**
 * Presentation property keys. This keys is used IPresentation#getProperty(String) method.<br />
 * Please refer to user manual for details.
 * 
 */
public interface PresentationPropertyConstants$Key {

    /**
     * Keys from here through the compartment and feature visibility entries govern how class-like
     * figures and their members are drawn.
     */
    String CLASS_FIGURE = "class_figure";

    String NOTATION_TYPE = "notation_type";

    String STEREOTYPE_VISIBILITY = "stereotype_visibility";

    String ATTRIBUTE_COMPARTMENT_VISIBILITY = "attribute_compartment_visibility";

    String OPERATION_COMPARTMENT_VISIBILITY = "operation_compartment_visibility";

    String NAMESPACE_VISIBILITY = "namaspace_visibility";

    String VISIBILITY_KIND_VISIBILITY = "visibilitye_kind_visibility";

    String INVISIBLE_FEATURES = "invisible_features";

    /**
     * These eight visibility-filter keys are written as single words with no separator, unlike
     * their neighbours, so a key cannot be built by joining words with underscores.
     */
    String PUBLIC_ATTRIBUTE = "publicattribute";

    String PROTECTED_ATTRIBUTE = "protectedattribute";

    String PACKAGE_ATTRIBUTE = "packageattribute";

    String PRIVATE_ATTRIBUTE = "privateattribute";

    String PUBLIC_OPERATION = "publicoperation";

    String PROTECTED_OPERATION = "protectedoperation";

    String PACKAGE_OPERATION = "packageoperation";

    String PRIVATE_OPERATION = "privateoperation";

    String ATTRIBUTE_TYPE_VISIBILITY = "attribute_type_visibility";

    String ATTRIBUTE_INITIAL_VALUE_VISIBILITY = "attribute_initial_value_visibility";

    String ATTRIBUTE_STEREOTYPE_VISIBILITY = "attribute_stereotype_visibility";

    String ATTRIBUTE_CONSTRAINT_VISIBILITY = "attribute_constraint_visibility";

    String OPERATION_RETURN_TYPE_VISIBILITY = "operation_return_type_visibility";

    String OPERATION_PARAMETER_VISIBILITY = "operation_parameter_visibility";

    String OPERATION_PARAMETER_TYPE_VISIBILITY = "operation_parameter_type_visibility";

    /**
     * Direction-kind visibility has two separate keys: this underscore form and the dotted one
     * further down. They are distinct strings, not aliases, and each reads its own property.
     */
    String PVC_OPERATION_PARAMETER_DIRECTION_KIND_VISIBILITY = "operation_parameter_direction_kind_visibility";

    String OPERATION_STEREOTYPE_VISIBILITY = "operation_stereotype_visibility";

    String OPERATION_CONSTRAINT_VISIBILITY = "operation_constraint_visibility";

    String TEMPLATEPARAMETER_MULTILINE_VISIBILITY = "templateparameter_multiline_visibility";

    String TEMPLATE_BOUND_VISIBILITY = "template_bound_visibility";

    String TEMPLATE_FORMAL_PARAMETER_VISIBILITY = "template_formal_parameter_visibility";

    String AUTO_RESIZE = "auto_resize";

    /**
     * Style keys such as fill, font and line use dots rather than underscores between their parts.
     */
    String FILL_COLOR = "fill.color";

    String FONT_COLOR = "font.color";

    String CONSTRAINT_VISIBILITY = "constraint_visibility";

    String NAME_VISIBILITY = "name_visibility";

    String NAME_DIRECTION_VISIBILITY = "name_direction_visibility";

    String LINE_SHAPE = "line.shape";

    String LINE_COLOR = "line.color";

    String WITH_IN_BODY_NAME = "with_in_body_name";

    String DETAIL_VISIBILITY = "detail_visibility";

    String MULTIPLICITY_VISIBILITY = "multiplicity_visibility";

    String ROLL_NAME_VISIBILITY = "roll_name_visibility";

    String BASE_VISIBILITY = "base_visibility";

    String SLOT_VISIBILITY = "slot_visibility";

    String SLOT_VALUE_VISIBILITY = "slot_value_visibility";

    String NO_VALUE_SLOT_VISIBILITY = "no_value_slot_visibility";

    String FONT_NAME = "font.name";

    String FONT_STYLE = "font.style";

    String FONT_STRUCK_THROUGH = "font.struckthrough";

    String FONT_SIZE = "font.size";

    String FONT_UNDERLINED = "font.underlined";

    String RECT_TYPE = "rect.type";

    String LINE_WIDTH = "line.width";

    String LINE_TYPE = "line.type";

    String LINE_ARROW_TYPE = "line.arrow.type";

    String NAME_IN_OVAL = "name_in_oval";

    String ACTION_VISIBILITY = "action_visibility";

    String LIFELINE_LENGTH = "lifeline_length";

    String PARAMETER_VISIBILITY = "parameter_visibility";

    String PARAMETER_TYPE_VISIBILITY = "parameter_type_visibility";

    /**
     * Dotted direction-kind key, distinct from the underscore key with a similar name above.
     */
    String MP_OPERATION_PARAMETER_DIRECTION_KIND_VISIBILITY = "operation.parameter.directionkind.visibility";

    String RETURN_VALUE_VARIABLE_VISIBILITY = "return_value_variable_visibility";

    String RETURN_VALUE_VISIBILITY = "return_value_visibility";

    String TYPE_AND_LENGTH_VISIBILITY = "type_and_length_visibility";

    String FOREIGN_KEY_SIGN_VISIBILITY = "foreign_key_sign_visibility";

    String ALTERNATE_KEY_SIGN_VISIBILITY = "alternate_key_sign_visibility";

    String INVERSION_ENTRY_SIGN_VISIBILITY = "inversion_entry_sign_visibility";

    String NULL_OPTION_VISIBILITY = "null_option_visibility";

    String VERB_PHRASE_VISIBILITY = "verb_phrase_visibility";

    String CARDINALITY_VISIBILITY = "cardinality_visibility";

    String ICONS = "icons";

    String IMAGE_DATA = "image.data";

    String IMAGE_WIDTH = "image.width";

    String IMAGE_HEIGHT = "image.height";

    String SHAPE = "shape";

    String ALIAS1 = "alias1";

    String ALIAS2 = "alias2";

    String NAME_DIRECTION_REVERSE = "name_direction_reverse";

    String VISIBILITY = "visibility";

    String SUB_TOPIC_VISIBILITY = "sub_topic_visibility";

    String DIRECTION = "direction";

    /**
     * Each point is split into separate x and y keys, so a caller needs both lookups to get one
     * coordinate pair.
     */
    String BUNDLED_POINT_X = "bundled_point.x";

    String BUNDLED_POINT_Y = "bundled_point.y";

    String SOURCE_END_X = "source_end.x";

    String SOURCE_END_Y = "source_end.y";

    String DETAIL_COMPARTMENT_VISIBILITY = "detail_compartment_visibility";

    String ID_VISIBILITY = "id_visibility";

    String TEXT_VISIBILITY = "text_visibility";

    String IS_SHARED = "is_shared";

    String OPACITY = "alpah";

    String ANNOTATED_ELEMENT = "annotatedElement";

    /**
     * Label positions follow the pattern part.point.x or part.point.y.
     */
    String NAME_X = "name.point.x";

    String NAME_Y = "name.point.y";

    /**
     * The end_a and end_b prefixes choose which end of a two-ended link the label belongs to.
     */
    String END_A_NAME_X = "end_a.name.point.x";

    String END_A_NAME_Y = "end_a.name.point.y";

    String END_B_NAME_X = "end_b.name.point.x";

    String END_B_NAME_Y = "end_b.name.point.y";

    String END_A_MULTIPLICITY_X = "end_a.multiplicity.point.x";

    String END_A_MULTIPLICITY_Y = "end_a.multiplicity.point.y";

    String END_B_MULTIPLICITY_X = "end_b.multiplicity.point.x";

    String END_B_MULTIPLICITY_Y = "end_b.multiplicity.point.y";

    String CONSTRAINT_X = "constraint.point.x";

    String CONSTRAINT_Y = "constraint.point.y";

    String END_A_CONSTRAINT_X = "end_a.constraint.point.x";

    String END_A_CONSTRAINT_Y = "end_a.constraint.point.y";

    String END_B_CONSTRAINT_X = "end_b.constraint.point.x";

    String END_B_CONSTRAINT_Y = "end_b.constraint.point.y";
    
    /**
     * Each pattern has one {0} slot for a zero-based index, where 0 is the top item.
     * PresentationPropertyUtil passes the index as a String, so MessageFormat copies it as
     * written: createOperandLengthKey(1) gives "operand.1.length", and an index of 1234 stays
     * "1234" with no grouping separator.
     */
    String OPERAND_LENGTH_FORMAT = "operand.{0}.length";
    
    /**
     * Guard x key for the operand at the given index: index 2 gives "guard.2.point.x".
     */
    String GUARD_X_FORMAT = "guard.{0}.point.x";
    
    String GUARD_Y_FORMAT = "guard.{0}.point.y";
    
    /**
     * Stereotype position keys take the same index and are built by createStereotypeXKey and
     * createStereotypeYKey.
     */
    String STEREOTYPE_X_FORMAT = "stereotype.{0}.point.x";
    
    String STEREOTYPE_Y_FORMAT = "stereotype.{0}.point.y";

}
