package JP.co.obnevio.caddies.jomt.jview;

/**
 * EntityMappingDialog
 */
public class EntityMappingDialog extends ConversionDialog {
}
