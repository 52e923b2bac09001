/*
 * Creates an interface realization between a supplier presentation (source) and a client
 * presentation (target). execute first looks for an existing realization from the supplier's model
 * to the client's. If one exists, it either reports a duplicate or adds a new presentation for it;
 * otherwise createRelation builds a new model through createElement. Before the ends are wired,
 * adjustEndPresentations may replace an interface end with a partner presentation or create one
 * through CreatePartnerCommand. The work runs in a transaction when transactional is set and ends
 * with a Notifier refresh.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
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
 * Realization
 */
public class CreateRealizationCommand extends CreateRelationCommand {
    
    /**
     * コンストラクタです。
     */
    public CreateRealizationCommand() {
    }
    
	/**
	 * Models come from sourceElement and targetElement when set, else from the presentations, and
	 * reversed swaps them. They are passed in to-from order: with source A, target B and no
	 * reversal, createRealization(B, A) runs.
	 */
	@Override
	protected UModelElement createElement(EntityStore es) {
		UModelElement fromModel = null;
		UModelElement toModel = null;
		UUsage model = null;
		
		if (sourceElement != null) {
			fromModel = sourceElement;
		} else {
			fromModel = sourcePresentation.getModel();
		}
		if (targetElement != null) {
			toModel = targetElement;
		} else {
			toModel = targetPresentation.getModel();
		}

		if (reversed) {
			UModelElement swap = fromModel;
			fromModel = toModel;
			toModel = swap;
		}
		final SimpleUsage su = new SimpleUsage(es);
		model = su.createRealization(toModel, fromModel);
		if (relationName != null) {
			su.setName(relationName);
		}
		return model;
	}
	/**
	 * Replaces whichever end cp is (the source if it is sourcePresentation, the target otherwise)
	 * with the first partner of notation type 1. With no such partner the end stays.
	 */
	private void replaceEndPresentation(IClassifierPresentation cp) {
		List partner = cp.getPartner();
		for (Iterator itr = partner.iterator(); itr.hasNext();) {
			IClassifierPresentation m = (IClassifierPresentation) itr.next();
			if (m.getNotationType() == 1) {
				if (cp == sourcePresentation) {
					sourcePresentation = m;
				} else {
					targetPresentation = m;
				}
				break;
			}
		}
	}
	/**
	 * Ends that already have partners are left alone. A source end of type 3 without a usage
	 * client is switched to type 1. An end of type 3 with a usage client gets a new partner, which
	 * replaces sourcePresentation when the end was the source. Other ends are left as they are.
	 */
	private void fixNotationType(IClassifierPresentation end) {
		boolean flag = hasDependencyClient(end);
		if (end == null || (end.getPartner() != null && !end.getPartner().isEmpty())){
			return;
		}
		if (!flag || end.getNotationType() != 3) {
			if (end == sourcePresentation && end.getNotationType() == 3) {
				sourcePresentation.setNotationType(1);
			}
			return;
		}
		IClassifierPresentation partner = createPartner(end);
		if (!end.getPartner().isEmpty() && end == sourcePresentation) {
			sourcePresentation = partner;
		}
	}

	/**
	 * True as soon as one client presentation's model is a dependency that
	 * PresentationCheck.isUsage accepts.
	 */
	private boolean hasDependencyClient(IClassifierPresentation end) {
		boolean flag = false;
		for (Iterator itr = end.getClients().iterator(); itr.hasNext();) {
			IUPresentation presentation = (IUPresentation) itr.next();
			if (presentation.getModel() instanceof UDependency) {
				if (PresentationCheck.isUsage(presentation.getModel())) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * Uses the end's first dependency, or its first usage when there is none, runs
	 * CreatePartnerCommand through callCommand and returns the first partner it made.
	 */
	private IClassifierPresentation createPartner(IClassifierPresentation end) {
		IDependencyPresentation relation = end.getFirstDependency();
		CreatePartnerCommand createPartnerCommand = new CreatePartnerCommand();
		createPartnerCommand.setDiagram(diagram);
		createPartnerCommand.setClassifierPresentation(end);
		if (relation == null) {
			relation = end.getFirstUsage();
		}
		createPartnerCommand.setBinaryRelation(relation);
		callCommand(createPartnerCommand);
		return (IClassifierPresentation) createPartnerCommand.getPartners().get(0);
	}

	@Override
	public void execute() {
		EntityStore es = AppContext.ProjectHolder.getCurrentProject().doc;
		
		try {
			// Nothing happens unless the relation presentation, the store and both end
			// presentations are set.
			if (relationPresentation == null || es == null || sourcePresentation == null || targetPresentation == null) {
				return;
			}
		
			

			try {
				// A transaction is begun and committed only when transactional is set.
				if (transactional){
					es.beginTransaction();
				}
				SimpleDiagram dgrm = new SimpleDiagram(es, diagram);
				// The source model must be a UGeneralizableElement; otherwise the cast throws, the
				// transaction is aborted and the outer catch shows the error.
				final UGeneralizableElement fromModel = (UGeneralizableElement) sourcePresentation.getModel();
				final UModelElement toModel = targetPresentation.getModel();
				UUsage model = findExistingUsage(fromModel, toModel);
				if(model != null){
						// A found realization counts as a duplicate when JomtUtilities reports a
						// usage from the client to the supplier and the found model is not the
						// owner element. A duplicate only shows a message, with a separate key for
						// ports, and adds nothing.
						if(JomtUtilities.isUsageExisted(toModel, fromModel, true)&&(getOwnerElement()==null||!model.equals(getOwnerElement()))){
							String msgkey = "duplicated_realization.message";
							if (toModel instanceof UPort) {
								msgkey = "duplicated_provided_interface.message";
							}
							MessageDialogs.showMessage("uml",msgkey);
						}else{
							// Otherwise the new presentation is attached to the existing model
							// after the ends are adjusted, with the supplier end taken from the
							// source and the client end from the target.
							es.addEntity(relationPresentation);
							adjustEndPresentations(fromModel, toModel);
							((IUsagePresentation) relationPresentation).setSupplierPresentation(sourcePresentation);
							((IUsagePresentation) relationPresentation).setClientPresentation(targetPresentation);
							dgrm.addPresentation(relationPresentation, model);
							CreateRelationCommand.initPresentation(relationPresentation);
						}
				}else{
					createRelation(es,dgrm,fromModel,toModel);
				}
				if (transactional){
					es.endTransaction();
				}
				if (AppContext.Notifier != null) {
					AppContext.Notifier.refresh(notifyOnCommit);
				}
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				if(transactional) es.abortTransaction();
			} catch (IllegalModelTypeException e) {
				MessageDialogs.showException(e);
				if(transactional) es.abortTransaction();
			} catch (UMLSemanticsException e) {
				MessageDialogs.showMessage("uml", e.getMessage());
				if(transactional) es.abortTransaction();
			} catch (Exception e) {
				// Other exceptions are aborted and passed on to the outer catch, which shows them.
				if(transactional) es.abortTransaction();
				throw e;
			} finally {
				// The finally block refreshes after every outcome, including the error paths
				// above.
				if (AppContext.Notifier != null) {
					AppContext.Notifier.refresh(notifyOnCommit);
				}
			}
			
			
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}
	/**
	 * The ends are adjusted before they are wired, so the presentation links to any replacement or
	 * partner set there. The well-formedness check is skipped when createElement returns null.
	 */
	protected void createRelation(EntityStore es,SimpleDiagram dgrm,UGeneralizableElement fromModel,UModelElement toModel) throws IllegalModelTypeException {
		UModelElement model = createElement(es);

		es.addEntity(relationPresentation);
		adjustEndPresentations(fromModel, toModel);
		relationPresentation.setSourcePresentation(sourcePresentation);
		relationPresentation.setTargetPresentation(targetPresentation);
		initPresentation(relationPresentation);

		dgrm.addPresentation(relationPresentation, model);
		if(model != null)model.ensureWellFormed();
	}

	/**
	 * インターフェースの端点となるプレゼンテーションを調整する。
	 * @param fromModel 提供Ｉ／Ｆ側のモデル
	 * @param toModel クライアント側のモデル
	 */
	protected void adjustEndPresentations(UGeneralizableElement fromModel, UModelElement toModel) {
		// Acts only when the source is a classifier presentation. sourcePresentation is read again
		// after each step, so fixNotationType and changeEndPointForIF work on any replacement. The
		// target gets only the end-point change, and only when its model is an interface.
		if (sourcePresentation instanceof IClassifierPresentation) {
			if (PresentationCheck.isInterface(fromModel)) {
				replaceEndPresentation((IClassifierPresentation) sourcePresentation);
				fixNotationType((IClassifierPresentation) sourcePresentation);
				((IClassifierPresentation) sourcePresentation).changeEndPointForIF();
			}
			if (PresentationCheck.isInterface(toModel)) {
				((IClassifierPresentation) targetPresentation).changeEndPointForIF();
			}
		}
	}

	/**
	 * 既存の realization を探す。
	 * @param fromModel 提供Ｉ／Ｆ側のIModelElement
	 * @param toModel クライアント側のモデル
	 */
	public UUsage findExistingUsage(UGeneralizableElement fromModel, UModelElement toModel) {
		// Returns the first UUsage among fromModel's supplier dependencies that
		// PresentationCheck.isUsage rejects and whose clients include toModel, or null when none
		// matches.
		List clientList = fromModel.getSupplierDependencys();
		for (int index = 0; index < clientList.size(); index++) {
			Object element = clientList.get(index);
			if (element instanceof UUsage) {
				UUsage realization = (UUsage) element;
				
				if (!PresentationCheck.isUsage(realization)) {
					if (realization.getClient().contains(toModel)) {
						return realization;
					}
				}
			}
		}
		return null;
	}
}
