package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;

import unnamed.ElementView;

/**
 * TEMP
 */
public class ClassifierRoleObserver extends ElementView {
    public ClassifierRoleObserver(IClassifierRolePresentation p) {
    }
}
