package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;

/**
 * UInteractionOperator.
 */
public class UInteractionOperator extends UDataType {
}
