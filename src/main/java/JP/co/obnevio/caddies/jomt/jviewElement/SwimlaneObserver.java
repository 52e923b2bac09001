package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;

import unnamed.ElementView;

/**
 * TEMP
 */
public class SwimlaneObserver extends ElementView {
    public SwimlaneObserver(ISwimlanePresentation p) {
    }
}
