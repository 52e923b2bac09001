/*
 * Creates a usage relation and its connector presentation, or attaches a new connector to an
 * interface usage that already links the same supplier and client. execute takes the source
 * presentation's model as supplier and the target's as client, and works inside a transaction when
 * transactional is set. It either reuses the usage returned by findExistingUsage or calls
 * connectRelation, which creates one through createElement. adjustInterfaceEndPoints may replace
 * the sourcePresentation or targetPresentation fields with partner presentations before the
 * connector gets its ends, and the rest of the command then uses the replaced fields.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * コンポーネント図で、Usageを作成するコマンドを表す。
 * 
 */
public class CreateUsageCommand extends CreateRelationCommand {
	
	/**
	 * Usageを作成します。
	 */
	@Override
	protected UModelElement createElement(EntityStore store) {
		// Explicit source and target elements, when set, take precedence over the presentations'
		// models.
		final UModelElement sourceObject;
		final UModelElement targetObject;
		if (sourceElement != null) {
			sourceObject = sourceElement;
		} else {
			sourceObject = sourcePresentation.getModel();
		}
		if (targetElement != null) {
			
			targetObject = targetElement;
		} else {
			
			targetObject = targetPresentation.getModel();
		}
		SimpleUsage u = new SimpleUsage(store);
		// The reversed flag swaps the argument order given to createUsage; the relation name, if
		// any, is set on the same helper afterwards.
		UUsage usage = reversed ? u.createUsage(sourceObject, targetObject)
				: u.createUsage(targetObject, sourceObject);

		if (relationName != null) {
			u.setName(relationName);
		}

		return usage;
	}

	/**
	 * supplier/clientを用いてsourceとtargetを明確化する。
	 */
	@Override
	public void execute() {
		// Without a current document, relation presentation or both end presentations, the command
		// returns before any transaction is opened.
		EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			if (!(relationPresentation != null && doc != null
					&& sourcePresentation != null && targetPresentation != null))
				return;
			
			try {
				if (transactional) {
					doc.beginTransaction();
				}
				SimpleDiagram simpleDiagram = new SimpleDiagram(doc, diagram);
				
				// The source model must be a generalizable element; a failed cast is caught below,
				// aborts the transaction and reaches the outer handler.
				UGeneralizableElement supplier = (UGeneralizableElement) sourcePresentation
						.getModel();
				
				UModelElement client = targetPresentation.getModel();
				
				UUsage usage = findExistingUsage(supplier, client);
				// An existing interface usage is reported as a duplicate only when JomtUtilities
				// also finds it and it is not this command's owner element; a port client gets its
				// own message, and the transaction is still ended normally.
				if (usage != null) {
					if (JomtUtilities.isUsageExisted(client, supplier, false)
							&& (getOwnerElement() == null
							|| !usage.equals(getOwnerElement()))) {
						String msgId = "duplicated_usage.message";
						if (client instanceof UPort) {
							msgId = "duplicated_required_interface.message";
						}
						MessageDialogs.showError("uml", msgId);
					} else {
						// Otherwise the connector joins the existing usage: it is registered, the
						// end points are adjusted (possibly replacing the presentations), and the
						// current presentations become supplier and client.
						doc.addEntity(relationPresentation);
						adjustInterfaceEndPoints(supplier, client);
						IUsagePresentation usagePresentation = (IUsagePresentation) relationPresentation;
						
						usagePresentation.setSupplierPresentation(sourcePresentation);
						usagePresentation.setClientPresentation(targetPresentation);
						
						simpleDiagram.addPresentation(relationPresentation, usage);
						initPresentation(relationPresentation);
					}
				} else {
					connectRelation(doc, simpleDiagram, supplier, client);
				}

				if (transactional) {
					doc.endTransaction();
				}
				if (AppContext.Notifier != null) {
					AppContext.Notifier.refresh(notifyOnCommit);
				}
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				if (transactional) {
					doc.abortTransaction();
				}
			} catch (IllegalModelTypeException e) {
				MessageDialogs.showException(e);
				if (transactional) {
					doc.abortTransaction();
				}
			} catch (UMLSemanticsException e) {
				// The semantics exception's message serves as the resource key of the error
				// dialog.
				String strMessageId = e.getMessage();
				MessageDialogs.showError("uml", strMessageId);
				if (transactional) {
					doc.abortTransaction();
				}
			} catch (Exception e) {
				// Any other failure aborts the transaction and is rethrown to the outer catch,
				// which shows it.
				if (transactional) {
					doc.abortTransaction();
				}
				throw e;
			} finally {
				// This refresh runs on every path, including after an abort.
				if (AppContext.Notifier != null) {
					AppContext.Notifier.refresh(notifyOnCommit);
				}
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}
	
	/**
	 * The usage is created before the connector is registered, and the end presentations are set
	 * only after adjustInterfaceEndPoints, so the connector ends on any partner swapped in;
	 * well-formedness is checked only when an element was created.
	 */
	protected void connectRelation(EntityStore doc, SimpleDiagram simpleDiagram,
			UGeneralizableElement supplier, UModelElement client)
			throws IllegalModelTypeException {
		UModelElement element = this.createElement(doc);
		doc.addEntity(relationPresentation);
		adjustInterfaceEndPoints(supplier, client);
		relationPresentation.setSourcePresentation(sourcePresentation);
		relationPresentation.setTargetPresentation(targetPresentation);
		initPresentation(relationPresentation);
		simpleDiagram.addPresentation(relationPresentation, element);
		if (element != null) {
			element.ensureWellFormed();
		}
	}
	
	/**
	 * Scans the first argument's supplier dependencies for a usage that PresentationCheck classes
	 * as an interface usage and whose clients include the second argument; returns the first
	 * match, or null.
	 */
	public UUsage findExistingUsage(UGeneralizableElement targetUML, UModelElement sourceUML){
        
        List deps = targetUML.getSupplierDependencys();
        
        for(int i = 0; i < deps.size(); i++){
            Object obj = deps.get(i);
            if(obj instanceof UUsage){
            	UUsage dep = (UUsage)obj;
                if(PresentationCheck.isInterfaceUsage(dep)){
                    if(dep.getClient().contains(sourceUML)){
                        return dep;
                    }
                }
            }
        }
        
        return null;
	}
	
	/**
	 * Acts only when the source presentation is a classifier presentation; each call reads the
	 * sourcePresentation field anew, so after replacePartner swaps it the link update and
	 * end-point change apply to the partner.
	 */
	protected void adjustInterfaceEndPoints(UGeneralizableElement supplier,
			UModelElement client) {

		if (sourcePresentation instanceof IClassifierPresentation) {
			if (PresentationCheck.isInterface(supplier)) {
				replacePartner((IClassifierPresentation) sourcePresentation);
				updatePartnerLink((IClassifierPresentation) sourcePresentation);
				((IClassifierPresentation) sourcePresentation)
						.changeEndPointForIF();
			}
			if (PresentationCheck.isInterface(client)) {
				// The partner search runs on the target presentation, whose endpoint changes.
				replacePartner((IClassifierPresentation) targetPresentation);
				((IClassifierPresentation) targetPresentation)
						.changeEndPointForIF();
			}
		}
	}

	// 表記種別3のパートナーがあれば、それを接続先に置き換える
	private void replacePartner(IClassifierPresentation sourcePresentation2) {
		// Only the first notation-type-3 partner is used; whether the argument is the current
		// source field decides if the source or the target field is replaced.
		List partners = sourcePresentation2.getPartner();
		for (Iterator iter = partners.iterator(); iter.hasNext();) {
			IClassifierPresentation partner = (IClassifierPresentation) iter
					.next();
			if(partner.getNotationType() == 3){
				if(sourcePresentation2 == sourcePresentation){
					sourcePresentation = partner;
				}else{
					targetPresentation = partner;
				}
				break;
			}
		}		
	}

	/**
	 * Only a presentation without partners changes: with an interface-dependency client and
	 * notation type 1, the connector ends are set and a partner is created, which becomes the
	 * source when the argument was the source; otherwise a notation-type-1 source is switched to
	 * notation type 3.
	 */
	private void updatePartnerLink(
			IClassifierPresentation sourcePresentation2) {
		boolean canCreate = hasDependencyClient(sourcePresentation2);
		if(sourcePresentation2 != null){
			List partners =  sourcePresentation2.getPartner();
			if(partners == null || partners.isEmpty()){
					if(canCreate && sourcePresentation2.getNotationType() == 1){
						relationPresentation.setSourcePresentation(sourcePresentation);
						relationPresentation.setTargetPresentation(targetPresentation);
						IClassifierPresentation newPartner = createPartner(sourcePresentation2);
						if(!sourcePresentation2.getPartner().isEmpty()){
							if(sourcePresentation2 == sourcePresentation){							
								sourcePresentation = newPartner;								
							}
						}												
				}else{
					if(sourcePresentation2 == sourcePresentation && sourcePresentation2.getNotationType() == 1){
						(sourcePresentation).setNotationType(3);
					}
				}
			}			
		}
	}

	/**
	 * True as soon as one client presentation's model is a dependency that PresentationCheck
	 * classes as an interface dependency.
	 */
	private boolean hasDependencyClient(IClassifierPresentation sourcePres2) {
		boolean canCreate = false;
		List clients = sourcePres2.getClients();
		for (Iterator iter = clients.iterator(); iter.hasNext();) {
			IUPresentation client = (IUPresentation) iter.next();
			if(client.getModel() instanceof UDependency && PresentationCheck.isInterfaceDependency(client.getModel())){
				canCreate = true;
				break;
			}			
		}
		return canCreate;
	}

	/**
	 * Runs a partner-creating command for this presentation and connector through callCommand and
	 * returns its first partner, so that command must have produced at least one.
	 */
	private IClassifierPresentation createPartner(IClassifierPresentation sourcePresentation2) {
		CreatePartnerCommand cmd = new CreatePartnerCommand();
		cmd.setDiagram(diagram);
		cmd.setClassifierPresentation(sourcePresentation2);
		cmd.setBinaryRelation(relationPresentation);
		callCommand(cmd);		
		return (IClassifierPresentation) cmd.getPartners().get(0);
	}
}
