/*
 * Extends ElementListTab. initPanel adds Edit and Delete buttons before the base panel is built,
 * and collectElements and getDisplayText fill the list with the element's hyperlinks under their
 * display names. Both buttons send their command through PopupPositioner and do nothing while no
 * model is shown.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.DeleteHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.HyperlinkInfoCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the hyperlinks of the element (files, URLs and model elements). Edit opens
 * the hyperlink dialog of the element; Delete removes the selected links.
 */
public class HyperlinkTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        addButton("projectview.button.edit.label", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (model == null) {
                    return;
                }
                // Held in a final local so the anonymous command returns the element shown when
                // Edit was pressed. The cast expects the model to be an IExObservable.
                final IExObservable target = (IExObservable) model;
                PopupPositioner.getInstance().execute(new HyperlinkInfoCommand() {
                    @Override
                    protected IExObservable getObservable() {
                        return target;
                    }
                });
            }
        });
        addButton("projectview.button.delete.label", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The selected rows are passed as hyperlink indices, which relies on the list
                // showing the links in the order collectElements returned them. With no row
                // selected, nothing runs.
                int[] indices = list.getSelectedIndices();
                if (model == null || indices.length == 0) {
                    return;
                }
                DeleteHyperlinkCommand command = new DeleteHyperlinkCommand();
                command.setObservable((IExObservable) model);
                command.setHyperlinkIndices(indices);
                command.setPosition(0);
                PopupPositioner.getInstance().execute(command);
            }
        });
        super.initPanel();
    }

    @Override
    protected List collectElements(UModelElement element) {
        // Copied into a new list, so the tab's list stays apart from the collection HyperlinkUtil
        // returns.
        return new ArrayList(HyperlinkUtil.getHyperlinks(element));
    }

    /** A link shows as in the hyperlink dialog (the file with its folder, the element's name). */
    @Override
    protected String getDisplayText(Object element) {
        if (element instanceof Hyperlink) {
            return ((Hyperlink) element).getDisplayName();
        }
        // Anything that is not a Hyperlink falls back to the base text.
        return super.getDisplayText(element);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.hyperlink.label");
    }
}
