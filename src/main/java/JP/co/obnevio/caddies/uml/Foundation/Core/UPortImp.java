package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * Implementation of UPort.
 */
public class UPortImp extends UPropertyImp implements UPort {

    private static final long serialVersionUID = 1L;

    private boolean conjugated;
    private boolean service;
    private boolean behavior;
    private List providedInterfacesList = newList();
    private List requiredInterfacesList = newList();

    @Override
    public boolean isConjugated() {
        return conjugated;
    }

    @Override
    public void setConjugated(boolean isConjugated) {
        modify();
        this.conjugated = isConjugated;
    }

    @Override
    public boolean isService() {
        return service;
    }

    @Override
    public void setService(boolean isService) {
        modify();
        this.service = isService;
    }

    @Override
    public boolean isBehavior() {
        return behavior;
    }

    @Override
    public void setBehavior(boolean isBehavior) {
        modify();
        this.behavior = isBehavior;
    }

    @Override
    public List getProvidedInterfaces() {
        return providedInterfacesList;
    }

    @Override
    public List getRequiredInterfaces() {
        return requiredInterfacesList;
    }
}
