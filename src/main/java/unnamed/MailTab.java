/*
 * Lists, for a classifier shown in the property view, the item flows among its features, and
 * labels each one with its name followed by what it conveys. collectElements gathers the entries
 * and getDisplayText labels them, falling back to the base tab for any other kind of entry.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the item flows (the things a block passes on) owned by a block, each shown
 * with what it conveys.
 */
public class MailTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectElements(UModelElement element) {
        List flows = new ArrayList();
        // Anything other than a classifier gives an empty list; the flows keep the order of the
        // features.
        if (element instanceof UClassifier) {
            for (Iterator it = ((UClassifier) element).getFeatures().iterator(); it.hasNext();) {
                Object feature = it.next();
                if (SysMLUtil.isItemFlow(feature)) {
                    flows.add(feature);
                }
            }
        }
        return flows;
    }

    /** "name : conveyed, ..." */
    @Override
    protected String getDisplayText(Object element) {
        if (element instanceof UConnector) {
            // A null name is shown as the text null.
            StringBuilder text = new StringBuilder(String.valueOf(((UConnector) element).getNameString()));
            List conveys = SysMLUtil.getItemFlowConveys((UConnector) element);
            for (int i = 0; i < conveys.size(); i++) {
                // The first conveyed name follows " : " and the rest follow ", ", as in f1 :
                // Water, Heat; when nothing is conveyed, only the name is shown.
                text.append(i == 0 ? " : " : ", ").append(((UModelElement) conveys.get(i)).getNameString());
            }
            return text.toString();
        }
        return super.getDisplayText(element);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.itemflow.label");
    }
}
