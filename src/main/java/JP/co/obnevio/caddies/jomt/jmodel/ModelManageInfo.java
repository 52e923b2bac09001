package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Version information of the model kept in a project file.
 */
public class ModelManageInfo {
}
