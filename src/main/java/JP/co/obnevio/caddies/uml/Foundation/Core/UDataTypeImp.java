/*
 * A classifier with nothing added to UClassifierImp's state or behavior.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UDataType.
 */
public class UDataTypeImp extends UClassifierImp implements UDataType {

    private static final long serialVersionUID = 1L;

}
