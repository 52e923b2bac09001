/*
 * Keeps the hosting node instance in one field. Setting it does not add this component to the
 * node's resident list, which is kept separately.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * Implementation of UComponentInstance.
 */
public class UComponentInstanceImp extends UInstanceImp implements UComponentInstance {

    private static final long serialVersionUID = 1L;

    private UNodeInstance nodeInstance;

    @Override
    public UNodeInstance getNodeInstance() {
        return nodeInstance;
    }

    @Override
    public void setNodeInstance(UNodeInstance instance) {
        modify();
        this.nodeInstance = instance;
    }
}
