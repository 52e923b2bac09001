package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;

/**
 * The presenter factory of an export of selected diagrams from the project: a kept diagram keeps
 * the elements it shows (and their namespaces) but not what those elements need in turn, so
 * that only what the diagrams show is exported. Shares the kept state of
 * {@link PresenterFactory}.
 */
public class SharedPresenterFactory extends PresenterFactory {

    private static final SharedPresenterFactory INSTANCE = new SharedPresenterFactory();

    protected SharedPresenterFactory() {
    }

    public static SharedPresenterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    protected void keepDiagramContents(UDiagram diagram) {
        if (diagram == null) {
            return;
        }
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            UModelElement model = ((IUPresentation) it.next()).getModel();
            if (model != null) {
                relate(model);
            }
        }
    }
}
