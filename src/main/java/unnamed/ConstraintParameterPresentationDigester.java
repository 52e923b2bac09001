/*
 * Reads and writes constraint parameter presentations, which are label presentations that carry a
 * nested name presentation. registerRules adds object creation, the context, abstract, model and
 * label rule groups, and a set-next rule for the namePresentation child; writeExtras writes that
 * child back inside a namespaced wrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.sysml.model.ConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;

import org.xml.sax.SAXException;

/**
 * 個別のコンストレインパラメータプレゼンテーションを表すダイジェスター。
 */
public class ConstraintParameterPresentationDigester extends
		LabelPresentationRules {

	public ConstraintParameterPresentationDigester() {
	}

	public ConstraintParameterPresentationDigester(
			IConstraintParameterPresentation target) {
		super(target);
		this.elementName = "ConstraintParameterPresentation";
		this.parameterPresentation = target;
	}

	public static void registerRules() {
		digester.addObjectCreate("!*/ConstraintParameterPresentation",
				ConstraintParameterPresentation.class);
		ExportContext.addContextRules("ConstraintParameterPresentation");
		AbstractPresentationRules.addAbstractRules("ConstraintParameterPresentation");
		ModelPresentationRules.addModelRules("ConstraintParameterPresentation");
		LabelPresentationRules.addLabelRules("ConstraintParameterPresentation");
		// Commons Digester's addSetNext passes the object built for the matched child to the
		// setNamePresentation method of the object beneath it, declared with the
		// ILabelPresentation type.
		digester.addSetNext("!*/ConstraintParameterPresentation.namePresentation/?",
				"setNamePresentation", ILabelPresentation.class.getName());
	}

	@Override
	public void writeExtras() throws SAXException {
		super.writeExtras();
		ILabelPresentation namePresentation = parameterPresentation
				.getNamePresentation();
		// No wrapper element is written when there is no name presentation.
		if (namePresentation != null) {
			writer.startNamespacedElement("http://modeler.example/namespace/",
					"ConstraintParameterPresentation.namePresentation");
			presentationWriter.writePresentation(namePresentation);
			writer.endNamespacedElement("http://modeler.example/namespace/",
					"ConstraintParameterPresentation.namePresentation");
		}
	}

	/**
	 * Set only by the target constructor; writeExtras dereferences it.
	 */
	private IConstraintParameterPresentation parameterPresentation;
}
