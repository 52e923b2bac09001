/*
 * Adapts property creation to parts. It supplies a CreatePartCommand and the command name
 * "CreatePart". It also builds a PartPresentation whose name and type visibility come from
 * AppContext.ConfigSettings, with multiplicity always shown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreatePartCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePropertyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

public class CreatePartMode extends CreatePropertyMode {

	/**
	 * コマンドを作成する。
	 * @return CreatePropertyCommand プロパティ作成コマンド
	 */
	@Override
	protected CreatePropertyCommand createCommand() {
		return new CreatePartCommand();
	}

	/**
	 * プレゼンテーションを作成する。
	 * @return ILabelPresentation プレゼンテーション
	 */
	@Override
	protected ILabelPresentation createPresentation() {
		PartPresentation pre = new PartPresentation();
		// Visibility is set before the presentation is returned, so the new part shows the
		// configured items from the start.
		this.setVisibilities(pre);
		return pre;
	}

	/**
	 * コマンド名を返す。
	 * @return String コマンド名
	 */
	@Override
	protected String getCommandName() {
		return "CreatePart";
	}

	/**
	 * プロパティ作成時にプレゼンテーションの表示項目を設定する。
	 * @param pre 設定対象のプレゼンテーション
	 */
	protected void setVisibilities(IPartPresentation pre) {
		//パートの属性表示設定
		pre.setNameVisibility(
			AppContext.
				ConfigSettings.
					getBoolean(
						"uml.part.name_visibility"));
		pre.setTypeVisibility(
			AppContext.
				ConfigSettings.
					getBoolean(
						"uml.part.type_name_visibility"));
		// Multiplicity is shown whatever the configuration says.
		pre.setMultiplicityVisibility(
			true);
	}

}
