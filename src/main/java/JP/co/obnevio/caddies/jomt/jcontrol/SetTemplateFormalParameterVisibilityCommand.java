/*
 * Keeps one visibility flag and reports it as the hidden state of bound template names. The flag
 * is set from a "true"/"false" argument or through setVisible.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;

public class SetTemplateFormalParameterVisibilityCommand extends
		SetBoundTemplateParameterNameVisibilityCommand {

	/**
	 * Starts true, and an argument that is neither "true" nor "false" leaves the current value in
	 * place.
	 */
	protected boolean visible = true;

	/**
	 * argumentStringが"true"/"false"の場合に表示設定を格納する。
	 * 
	 * @param argumentString
	 *            コマンド引数
	 */
	@Override
	public void setArgumentString(String argumentString) {
		// Comparison ignores case, so "TRUE" and "False" both work, and null changes nothing.
		if ((argumentString != null)
				&& (argumentString.equalsIgnoreCase("true"))) {
			setVisible(true);
		}
		if ((argumentString != null)
				&& (argumentString.equalsIgnoreCase("false"))) {
			setVisible(false);
		}
	}

	/**
	 * 表示設定を格納する。
	 * 
	 * @param visible
	 *            表示設定
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	protected boolean isBoundTemplateNameHidden(
			IClassifierPresentation presentation) {
		// Returns the same stored flag for every presentation passed in.
		return visible;
	}

}
