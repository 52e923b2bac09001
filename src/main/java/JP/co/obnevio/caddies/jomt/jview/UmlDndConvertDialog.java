package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.Set;

import javax.swing.JFrame;

/**
 * The conversion dialog of a drop of model elements on a diagram that cannot show them as they
 * are: the explanation panel (see {@link #createConverterPanel()}) above the list of elements to
 * convert to the base type.
 */
public class UmlDndConvertDialog extends ConversionDialog {

    private static final long serialVersionUID = 1L;

    /** The explanation panel; subclasses create their own in createConverterPanel. */
    protected UmlDndConvertPanel convertPanel;

    /** The element the dropped elements are put into (may be null). */
    protected final UModelElement enclosingElement;

    protected final Set lostElementSet;

    protected final UDiagram diagram;

    protected final String baseTypeName;

    public UmlDndConvertDialog(JFrame owner, UModelElement enclosingElement, Set lostElementSet,
            UDiagram diagram, String baseTypeName) {
        super(owner, lostElementSet, diagram, baseTypeName);
        this.enclosingElement = enclosingElement;
        this.lostElementSet = lostElementSet;
        this.diagram = diagram;
        this.baseTypeName = baseTypeName;
        createConverterPanel();
        if (convertPanel != null) {
            getContentPane().add(convertPanel, BorderLayout.NORTH);
        }
        pack();
        setLocationRelativeTo(owner);
    }

    public UmlDndConvertDialog(JFrame owner, Set lostElementSet, UDiagram diagram,
            String baseTypeName) {
        this(owner, null, lostElementSet, diagram, baseTypeName);
    }

    /** Creates the explanation panel of the base type. */
    protected void createConverterPanel() {
        convertPanel = new UmlDndConvertPanel(lostElementSet, diagram, baseTypeName);
    }

    public UModelElement getEnclosingElement() {
        return enclosingElement;
    }
}
