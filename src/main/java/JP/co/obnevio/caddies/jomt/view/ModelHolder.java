/*
 * Holds the TreeAccess given at construction and returns it through getTarget; no setter exists
 * here.
 */
package JP.co.obnevio.caddies.jomt.view;

import unnamed.HolderBase;
import unnamed.TreeAccess;

public class ModelHolder extends HolderBase {
    
    private TreeAccess target;
    
    public ModelHolder(TreeAccess target) {
        this.target = target;
    }
    
    public TreeAccess getTarget() {
        return target;
    }

}
