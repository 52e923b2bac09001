/*
 * Lets the user draw a usage relation from a client presentation to a supplier and turns it into a
 * CreateUsageCommand. canEndAt filters candidate suppliers by a configuration setting, and
 * onPointAdded reverses the collected points and swaps the two endpoints. createRelation checks
 * the pair with canShowFeedback, then builds a UsagePresentation from the drawn points and end
 * spreads, sets its depth one below the diagram minimum, fills the command and runs it through
 * executeCommand. The two feedback methods draw the preview with the same dotted pattern.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateUsageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import unnamed.CommandEvent;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class CreateUsageMode extends CreateRelationMode {

    @Override
    public void createRelation(MouseEvent e) {
        UsagePresentation usage = new UsagePresentation();
        if(!canShowFeedback()) {
            // The key comes from an overridable method, so subclasses can report their own error
            // text.
            MessageDialogs.showError("uml", getInvalidUsageMessageKey());
            resetState();
            return;
        }
        // The casts rely on canShowFeedback accepting only classifier, component or component instance
        // clients; a model that passes but whose presentation is not a ClassifierPresentation
        // would throw here.
        ClassifierPresentation client = (ClassifierPresentation)endpoints[0];
        RectPresentation supplier = (RectPresentation)endpoints[1];
        setIntermediatePoints(usage);
        setSourceEndpointSpread(usage, client, supplier);
        setTargetEndpointSpread(usage, supplier, client);

        // Selection is cleared before the command runs, so the new usage starts with nothing else
        // selected.
        canvas.clearSelection();
        usage.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
        CreateUsageCommand command = createUsageCommand();
        command.setRelationPresentation(usage);
        command.setTargetPresentation(supplier);
        command.setSourcePresentation(client);
        command.setDiagram(diagramContext.getDiagram());
        // Holding Shift when the gesture finishes turns on notify-on-commit for the command.
        command.setNotifyOnCommit(e.isShiftDown());
        executeCommand(new CommandEvent(
                        e.getSource(),
                        e.getID(),
                        "CreateUsage",
                        command,
                        e.getModifiers()
        ));
    }

    protected CreateUsageCommand createUsageCommand() {
        return new CreateUsageCommand();
    }

    @Override
    protected boolean canShowFeedback() {
        // Both endpoints must be set, since getModel is called on each without a null check.
        UModelElement client = endpoints[0].getModel();
        UModelElement supplier = endpoints[1].getModel();
        // The client must be a classifier, component or component instance, and use cases are
        // excluded even though they pass the first test.
        if(!(client instanceof UClassifier || client instanceof UComponent || client instanceof UComponentInstance) ||
                client instanceof UUseCase) {
            return false;
        }
        // Suppliers are limited to classifiers, component instances, ports and properties.
        if(!(supplier instanceof UClassifier || supplier instanceof UComponentInstance || supplier instanceof UPort || supplier instanceof UProperty)) {
            return false;
        }

        // After the type checks, the pair is accepted only when the client's model carries the
        // "interface" stereotype.
        return SimpleModelElement.containsSpecifiedStereotype(client, "interface");
    }

    @Override
    public int getHitKind() {
        return 4;
    }

    @Override
    protected void configureFeedbackLine() {
        // A dash length of 1 with a gap of 5 gives the preview a dotted line, and configurePathFeedback
        // uses the same pattern.
        previewLine.setDashLength(1);
        previewLine.setGapLength(5);
    }

    @Override
    protected void configurePathFeedback(boolean acceptsSource, boolean acceptsTarget) {
        previewPath.setLineStyle(4);
        previewPath.setFillStyle(0);
        previewPath.setDashLength(1);
        previewPath.setGapLength(5);
        // Only two combinations set an arrowhead: both ends accepted gives (0, 1) and source not
        // accepted gives (1, 1); source accepted with target not accepted leaves the arrowhead as
        // it was.
        if (acceptsSource) {
            if (acceptsTarget) {
                previewPath.setArrowHead(0, 1);
            }
        }
        else {
            previewPath.setArrowHead(1, 1);
        }
    }

    @Override
    protected void onPointAdded() {
        // Reverse the points and swap both ends
        List rigid = new ArrayList();
        // Walks from the last index down to 0, so points [a, b, c] become [c, b, a].
        for (int i = points.size() - 1; i >= 0; i--) {
            rigid.add(points.get(i));
        }

        points = rigid;

        // Done on every call together with the reversal, so two calls restore both the point order
        // and the original endpoints.
        IJomtPresentation tmp = endpoints[1];
        endpoints[1] = endpoints[0];
        endpoints [0] = tmp;
    }

    @Override
    public boolean canEndAt(IJomtPresentation object) {
        // With the setting on, only classifiers stereotyped "interface" qualify; with it off, any
        // of the five presentation types qualifies without a stereotype check.
        if (AppContext.ConfigSettings.getBoolean("basic.change_direction_of_relation")) {
            if(object instanceof IClassifierPresentation  && SimpleModelElement.containsSpecifiedStereotype(object.getModel(),"interface")) {
                return(true);
            }
        }else {
            if (( object instanceof IClassifierPresentation)
                    || (object instanceof ISubsystemPresentation)
                    || (object instanceof IComponentInstancePresentation)
                    || (object instanceof IPortPresentation)
                    || (object instanceof IPartPresentation)) {
                return(true);
            }
        }
        return(false);
    }

    protected String getInvalidUsageMessageKey() {
        return "invalid_usage.message";
    }
}
