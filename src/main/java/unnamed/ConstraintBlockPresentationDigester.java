/*
 * Specializes the block presentation digester for constraint blocks, registering
 * ConstraintBlockPresentation object creation and the same five rule groups under the
 * ConstraintBlockPresentation element name.
 */
package unnamed;

import com.fenralia.astah.extension.sysml.model.ConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;

/**
 * 個別のコンストレインブロックプレゼンテーションを表すダイジェスター。<br>
 */
public class ConstraintBlockPresentationDigester extends
		BlockPresentationDigester {

	public ConstraintBlockPresentationDigester() {
	}

	public ConstraintBlockPresentationDigester(
			IConstraintBlockPresentation target) {
		super(target);
		this.elementName = "ConstraintBlockPresentation";
	}

	/**
	 * A separate static method from the parent's registerRules: calling one does not register the
	 * rules of the other, so each element name is covered only by its own call.
	 */
	public static void registerRules2() {
		digester.addObjectCreate("!*/ConstraintBlockPresentation",
				ConstraintBlockPresentation.class);
		ExportContext.addContextRules("ConstraintBlockPresentation");
		AbstractPresentationRules.addAbstractRules("ConstraintBlockPresentation");
		ModelPresentationRules.addModelRules("ConstraintBlockPresentation");
		LabelPresentationRules.addLabelRules("ConstraintBlockPresentation");
		addPresentationRules("ConstraintBlockPresentation");
	}
}
