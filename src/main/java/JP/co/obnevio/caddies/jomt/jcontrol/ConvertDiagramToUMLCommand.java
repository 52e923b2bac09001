package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.view.DiagramElementConvertDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.judebiz.model.ConversionChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;
import unnamed.PopupPositioner;

/**
 * Converts the elements of the current data flow diagram (processes, external entities, data
 * stores) or flowchart (named processes and lanes) to UML elements (the diagram popup's entry):
 * the conversion dialog asks for the kind and package of each, then
 * DataFlowDiagramToUMLCommand / FlowChartDiagramToUMLCommand makes them.
 */
public class ConvertDiagramToUMLCommand extends AbstractCommand {

    @Override
    public void execute() {
        UDiagram diagram = AppContext.application.getCurrentDiagram();
        boolean dfd = ObjectFlowStateUtil.isDataFlowDiagram(diagram);
        List sources = new ArrayList();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            if (dfd ? ClassifierTypes.isProcessBox(p.getModel())
                    || ClassifierTypes.isExternalEntityObjectFlowState(p.getModel())
                    || ClassifierTypes.isDataStoreObjectFlowState(p.getModel())
                    : p instanceof IActionStatePresentation
                            && ConversionChecker.isConvertible((IActionStatePresentation) p)
                            || p instanceof ISwimlanePresentation
                            && ConversionChecker.isConvertible((ISwimlanePresentation) p)) {
                sources.add(p);
            }
        }
        if (sources.isEmpty()) {
            return;
        }
        JFrame frame = (JFrame) ((FrameProvider) AppContext.application.getMainWindow()
                .getComponent()).getComponent();
        DiagramElementConvertDialog dialog = new DiagramElementConvertDialog(frame, sources,
                dfd ? "DataFlow Diagram" : "FlowChart Diagram");
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
        List converted = dialog.getTopics();
        if (converted == null || converted.isEmpty()) {
            return;
        }
        AdvancedConvertToUMLCommand command = dfd ? new DataFlowDiagramToUMLCommand()
                : new FlowChartDiagramToUMLCommand();
        // links element -> new model, none to presentations (model elements only, no diagram or
        // location), new model -> element
        command.initialize(converted, dialog.getPresentations(), dialog.getPackages(),
                dialog.isLinkSourceToModel(), false, dialog.isLinkTargetToModel(), null, null,
                null, dialog.isCopyHyperlink());
        PopupPositioner.getInstance().execute(command);
    }
}
