/*
 * Package contract that also gives project style values by key.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

/**
 * UModel.
 */
public interface UModel extends UPackage {

    String getStyleKeyForProject(String key);
}
