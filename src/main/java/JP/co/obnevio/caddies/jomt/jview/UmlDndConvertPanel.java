package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The explanation of a drag-and-drop conversion: the elements that cannot be shown on the diagram
 * as they are and the kind they are converted to (by the base type name).
 */
public class UmlDndConvertPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The elements that are converted. */
    protected final Set elementSet;

    /** The diagram they are dropped on. */
    protected final UDiagram diagram;

    /** The base type name of the conversion ("Class", "Block", ...). */
    protected final String typeName;

    public UmlDndConvertPanel(Set elements, UDiagram diagram, String baseTypeName) {
        super(new BorderLayout(4, 4));
        this.elementSet = elements;
        this.diagram = diagram;
        this.typeName = baseTypeName;
        String label = getConvertedLabel();
        add(new JLabel(getMessage("ui.uml_dnd_convert.message") + " " + label), BorderLayout.NORTH);
        List names = new ArrayList();
        for (Iterator it = elements != null ? elements.iterator() : new ArrayList().iterator(); it.hasNext();) {
            names.add(ConversionDialog.nameOf(it.next()));
        }
        add(new JScrollPane(new JList(names.toArray())), BorderLayout.CENTER);
    }

    /** The text of the kind the elements become ("ui.uml_dnd_convert.<type>.label"). */
    protected String getConvertedLabel() {
        String type = typeName != null ? typeName.toLowerCase() : "class";
        return getMessage("ui.uml_dnd_convert." + type + ".label");
    }

    /** A text of the application resources (the key when it has none). */
    protected String getMessage(String key) {
        return MessageDialogs.getString("app", key);
    }

    public String getTypeName() {
        return typeName;
    }
}
