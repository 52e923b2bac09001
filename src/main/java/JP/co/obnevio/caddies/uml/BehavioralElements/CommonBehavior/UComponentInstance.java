/*
 * Declares an instance that can name the node instance it resides on.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * UComponentInstance.
 */
public interface UComponentInstance extends UInstance {

    UNodeInstance getNodeInstance();

    void setNodeInstance(UNodeInstance instance);
}
