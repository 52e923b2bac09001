/*
 * Note command variant whose initComment gives the comment the "rationale" stereotype and attaches
 * two tagged values to that stereotype, setting the editable and orderchangeable tags to "false".
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;

public class CreateRationalNoteCommand extends CreateNoteCommand {

	@Override
	protected void initComment(EntityStore es, SimpleComment comment) {
		UStereotype rationaleStereo
			= comment.addStereotype("rationale");
		// Each tagged value is first created on the stereotype and only then given its tag and
		// value.
		SimpleTaggedValue tv1 = new SimpleTaggedValue(es);
		tv1.createTaggedValue(rationaleStereo);
		tv1.setTag("jude.stereotype.editable");
		tv1.setValue("false");
		SimpleTaggedValue tv2 = new SimpleTaggedValue(es);
		tv2.createTaggedValue(rationaleStereo);
		tv2.setTag("jude.stereotype.orderchangeable");
		tv2.setValue("false");
	}

}
