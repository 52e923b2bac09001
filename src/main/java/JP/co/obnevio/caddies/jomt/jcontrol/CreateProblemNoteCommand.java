/*
 * Customizes how the note command initializes its comment. It gives the comment the "problem"
 * stereotype, then attaches two tagged values to that stereotype, editable and orderchangeable,
 * both with the value "false".
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;

/**
 * 
 * The command to create a notation
 * 
 *
 */

public class CreateProblemNoteCommand extends CreateNoteCommand {
	
	
	@Override
	protected void initComment(EntityStore doc, SimpleComment comment) {
        // The stereotype returned here becomes the owner of both tagged values below.
        UStereotype st =comment.addStereotype("problem");
        
        // editable
        SimpleTaggedValue taggedValue_editable = new SimpleTaggedValue(doc);
        // Each tagged value is created under the stereotype before its tag and value are set.
        taggedValue_editable.createTaggedValue(st);
        taggedValue_editable.setTag("jude.stereotype.editable");
        taggedValue_editable.setValue("false");
        
        // orderchangeable
        SimpleTaggedValue taggedValue_orderce = new SimpleTaggedValue(doc);
        taggedValue_orderce.createTaggedValue(st);
        taggedValue_orderce.setTag("jude.stereotype.orderchangeable");
        taggedValue_orderce.setValue("false");
		
   }
}
