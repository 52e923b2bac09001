/*
 * Creates a new role under the business that owns the current flow chart and links it to the
 * selected simple state. execute needs an entity store, a business from findBusiness and a state
 * from findSelectedState, and returns without change if any of them is missing. The role, its
 * generated name and the dependency between state and role are made in one transaction. All three
 * elements are checked with ensureWellFormed before the transaction ends. A transaction or
 * semantics error is shown and the transaction aborted.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRole;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Role;

import unnamed.AbstractCommand;

public class OpenNewRolePropertyViewCommand extends AbstractCommand {

    public void execute() {
        EntityStore doc =
            AppContext.ProjectHolder.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
        Business business = findBusiness();
        if (business == null) {
            return;
        }
        USimpleState state = findSelectedState();
        if (state == null) {
            return;
        }
        try {
            doc.beginTransaction();
            SimpleRole simpleRole = new SimpleRole(doc);
            Role role = simpleRole.createRole(business);
            // The name uses the project's packageNum counter, which is incremented after use.
            // Example: a counter of 5 names the role role5 and leaves 6 for the next role.
            simpleRole.setName("role" + AppContext.ProjectHolder.getCurrentProject().packageNum++);
            SimpleDependency dependency = new SimpleDependency(doc);
            dependency.createDependency(state, role);

            // These checks run inside the transaction, so a UMLSemanticsException aborts the new
            // role and dependency together.
            business.ensureWellFormed();
            role.ensureWellFormed();
            state.ensureWellFormed();
            doc.endTransaction();
        } catch (BadTransactionException | UMLSemanticsException ex) {
            MessageDialogs.showException(ex);
            doc.abortTransaction();
        }
    }

    private Business findBusiness() {
        DiagramView view = AppContext.application.getCurrentDiagramView();
        	// Only an activity diagram counts here. It must also carry the jude.biz.flow_chart
        	// tagged value with the body true, and its parent is then taken as the business. Any
        	// other diagram type, a missing tag or another tag value gives null.
        	if (!"Activity Diagram".equals(view.getDiagram()
                    .getDiagramType())) {
                    return null;
            }
        	UActivityDiagram diagram = (UActivityDiagram) view.getDiagram();
        	SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(AppContext.ProjectHolder.getCurrentProject().doc, diagram);
        	UTaggedValue value = simpleDiagram.getTaggedValue("jude.biz.flow_chart");
        	if (value == null) return null;
        	if (!value.getValue().getBody().equals("true")) return null;
        	return (Business) simpleDiagram.getParent();
    }

    private USimpleState findSelectedState() {
        UPresentation[] presentations = AppContext.application.getCurrentDiagramView().getSelectedPresentations();
        if (presentations == null || presentations.length == 0) {
            return null;
        }
        // Only the first selected presentation is checked, and it must be a simple state
        // presentation.
        if (!(presentations[0] instanceof ISimpleStatePresentation)) {
            return null;
        }
        return (USimpleState) presentations[0].getModel();
    }

}
