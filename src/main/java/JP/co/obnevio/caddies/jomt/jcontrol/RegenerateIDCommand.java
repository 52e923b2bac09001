/*
 * Asks the user to confirm, then walks every entity of the current project's store in one
 * transaction and gives each model element and presentation a newly generated ID. Presentations of
 * associations and paths also renew the IDs of their role, qualifier box, multiplicity, stereotype
 * and name labels before their own. A failure shows the exception and aborts the transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.IdGenerator;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.AbstractCommand;

/**
 * Assigns new IDs to all elements and presentations of the current project.
 */
public class RegenerateIDCommand extends AbstractCommand {

	@Override
	public void execute(){

		// Any answer other than OK, including closing the dialog, leaves the project unchanged.
		if( MessageDialogs.showConfirmDialog("app", "confirm_regen_id.message" ) !=
				JOptionPane.OK_OPTION ) return;

		Project project = AppContext.ProjectHolder.getCurrentProject();
		if( project == null ) return;

		JomtEntityStore doc = project.doc;
		SimpleUmlUtil.setEntityStore( doc );

		try{
			doc.beginTransaction();
			Iterator iter = doc.entityIterator();
			while( iter.hasNext() ){
				Object entity = iter.next();
				// UElement is tested first, so an entity that is also a UPresentation gets only
				// the element overload.
				if( entity instanceof UElement ){
					regenerateId( (UElement) entity );
				}else if( entity instanceof UPresentation ){
					regenerateId( (UPresentation) entity );
				}
			}
			doc.endTransaction();
		}catch( Exception e ){
			MessageDialogs.showException( e );
			doc.abortTransaction();
		}
	}

	private void regenerateId( UElement element ){
		String newid = IdGenerator.generateId();
		element.setId( newid );
	}

	private void regenerateId( UPresentation pre ){
		// Each association label is renewed only when present; a missing role, qualifier box or
		// multiplicity is skipped.
		if( pre instanceof AssociationPresentation ){
			ILabelPresentation role = ((AssociationPresentation)pre).getRoleAPresentation();
			if(role != null){
				role.setId( IdGenerator.generateId() );
			}
			role = ((AssociationPresentation)pre).getRoleBPresentation();
			if(role != null){
				role.setId( IdGenerator.generateId() );
			}
			IQualifierBoxPresentation qb = ((AssociationPresentation)pre).getQualifierBoxAPresentation();
			if(qb != null){
				qb.setId( IdGenerator.generateId() );
			}
			qb = ((AssociationPresentation)pre).getQualifierBoxBPresentation();
			if(qb != null){
				qb.setId( IdGenerator.generateId() );
			}
			ILabelPresentation multiplicity = ((AssociationPresentation)pre).getMultiplicityAPresentation();
			if(multiplicity != null){
				multiplicity.setId( IdGenerator.generateId() );
			}
			multiplicity = ((AssociationPresentation)pre).getMultiplicityBPresentation();
			if(multiplicity != null){
				multiplicity.setId( IdGenerator.generateId() );
			}
		}
		// Not an else: an association that is also a path presentation renews both groups of
		// labels.
		if( pre instanceof PathPresentation ){
			List list = ((PathPresentation)pre).getStereotypePresentations();
			Iterator iter = list.iterator();
			while(iter.hasNext()){
				ILabelPresentation label = (ILabelPresentation)iter.next();
				label.setId( IdGenerator.generateId() );
			}
			ILabelPresentation name = ((PathPresentation)pre).getNamePresentation();
			if(name != null){
				name.setId( IdGenerator.generateId() );
			}
		}
		// The presentation's own ID is renewed last, after its labels.
		String newid = IdGenerator.generateId();
		pre.setId( newid );
	}

	}
