/*
 * Digester for constraint property presentations: the target constructor sets the element name,
 * and registerRules maps ConstraintPropertyPresentation elements to ConstraintPropertyPresentation
 * objects with the context, abstract, model and label rule groups.
 */
package unnamed;

import com.fenralia.astah.extension.sysml.model.ConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;

/**
 * 個別のコンストレインプロパティプレゼンテーションを表すダイジェスター。<br>
 */
public class ConstraintPropertyPresentationDigester extends
		PropertyPresentationRules {

	public ConstraintPropertyPresentationDigester() {
	}

	public ConstraintPropertyPresentationDigester(
			IConstraintPropertyPresentation target) {
		super(target);
		this.elementName = "ConstraintPropertyPresentation";
	}

	public static void registerRules() {
		digester.addObjectCreate("!*/ConstraintPropertyPresentation",
				ConstraintPropertyPresentation.class);
		ExportContext.addContextRules("ConstraintPropertyPresentation");
		AbstractPresentationRules.addAbstractRules("ConstraintPropertyPresentation");
		ModelPresentationRules.addModelRules("ConstraintPropertyPresentation");
		LabelPresentationRules.addLabelRules("ConstraintPropertyPresentation");
		// Uses the property rule group where the block digesters use presentation rules.
		addPropertyRules("ConstraintPropertyPresentation");
	}
}
