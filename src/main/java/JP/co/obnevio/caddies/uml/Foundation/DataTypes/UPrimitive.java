package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;

/**
 * UPrimitive.
 */
public interface UPrimitive extends UDataType {
}
