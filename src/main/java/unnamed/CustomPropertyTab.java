/*
 * Shows and edits the element's custom properties. getDefinedNames builds the list of defined
 * names afresh on every call, so edits to the project's definitions show up without rebuilding the
 * tab. isListedTag checks a tag against that list to decide which of the element's tagged values
 * the tab shows. Add offers only the defined names the element lacks and runs a create command
 * with an empty value. Delete runs a delete command for each selected tagged value, keyed by its
 * tag name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateTaggedValueFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteTaggedValueFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Property tab of the custom properties of the element: its tagged values named by the project's
 * custom property definitions (the project model's "jude.profile.user.tag.*" tagged values, with
 * a "name=" line). Values are edited in place; Add gives the element a defined property it lacks,
 * Delete takes the selected one away.
 */
public class CustomPropertyTab extends TaggedValueTab {

    private static final long serialVersionUID = 1L;

    private static final String DEFINITION_PREFIX = "jude.profile.user.tag.";

    /** The names of the custom properties the project defines. */
    public static List getDefinedNames() {
        List names = new ArrayList();
        UModelElement project = ModelAccess.getProjectModel();
        // With no project model an empty iterator is used, so the result is an empty list.
        for (Iterator it = project == null ? new ArrayList().iterator() : project.getTaggedValue().iterator(); it.hasNext();) {
            UTaggedValue definition = (UTaggedValue) it.next();
            String tag = definition.getTag() == null ? null : definition.getTag().getName();
            if (tag != null && tag.startsWith(DEFINITION_PREFIX) && definition.getValue() != null) {
                // A definition value of "name=Cost\r\nname= Owner " yields "Cost" and "Owner";
                // lines not starting with "name=" are ignored, and a name repeated across
                // definitions is added again.
                String[] lines = definition.getValue().getBody().split("\r\n|\n");
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].startsWith("name=")) {
                        names.add(lines[i].substring(5).trim());
                    }
                }
            }
        }
        return names;
    }

    @Override
    protected boolean isListedTag(String tag) {
        // The defined-name list is rebuilt for every tag checked, so the project's tagged values
        // are scanned once per tagged value shown.
        return getDefinedNames().contains(tag);
    }

    @Override
    protected void addButtons(JPanel buttons) {
        addButton(buttons, "projectview.button.add.label", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // getDefinedNames hands back a new list, so removing the element's existing tag
                // names here touches nothing shared; remove drops only the first match of each
                // name.
                List missing = getDefinedNames();
                for (Iterator it = model.getTaggedValue().iterator(); it.hasNext();) {
                    missing.remove(((UTaggedValue) it.next()).getTag().getName());
                }
                // When nothing is missing no dialog opens; otherwise the choice starts at the
                // first missing name, and cancelling returns null so no command runs.
                Object name = missing.isEmpty() ? null : JOptionPane.showInputDialog(CustomPropertyTab.this,
                        getResourceString("projectview.item.name.label"), getTabName(),
                        JOptionPane.PLAIN_MESSAGE, null, missing.toArray(), missing.get(0));
                if (name != null) {
                    CreateTaggedValueFromPropViewCommand command = new CreateTaggedValueFromPropViewCommand();
                    // The argument is two quoted fields, the name and then an empty value; the
                    // name a"b is sent as "a""b" "".
                    command.setArgumentString(quote(name.toString()) + " " + quote(""));
                    PopupPositioner.getInstance().execute(command);
                }
            }
        });
        addButton(buttons, "projectview.button.delete.label", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (Iterator it = getSelectedTaggedValues().iterator(); it.hasNext();) {
                    DeleteTaggedValueFromPropViewCommand command = new DeleteTaggedValueFromPropViewCommand();
                    // Each selected tagged value gets its own command, identified only by its tag
                    // name.
                    command.setArgumentString(((UTaggedValue) it.next()).getTag().getName());
                    PopupPositioner.getInstance().execute(command);
                }
            }
        });
    }

    /** A field of the create command's argument: quoted, its quotes doubled. */
    private static String quote(String text) {
        // For the text say "hi" the result is "say ""hi""", including the outer quotes.
        return '"' + text.replace("\"", "\"\"") + '"';
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.custom_property.label");
    }
}
