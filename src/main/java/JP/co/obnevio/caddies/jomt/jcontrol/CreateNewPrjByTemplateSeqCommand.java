/*
 * Sequence variant that creates the project through a CreateNewPrjByTemplateCommand and passes on
 * the template path given to setArgumentString; with the default command, a null path makes the
 * user pick the file.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

/**
 * テンプレートモデルを指定して、新しく プロジェクトを作成するコマンドクラス です。
 *
 */
public class CreateNewPrjByTemplateSeqCommand extends
        CreateNewPrjSeqCommand {

    public CreateNewPrjByTemplateSeqCommand() {

    }

    private String templatePath;

    @Override
	public void setArgumentString(String str) {
        templatePath = str;
    }

    @Override
	protected AbstractCommand createNewPrjCommand() {
        AbstractCommand cmd = createTemplateCommand();
        cmd.setArgumentString(templatePath);
        return cmd;
    }

    /**
     * Subclasses can return another command; it still receives the template path.
     */
    protected AbstractCommand createTemplateCommand() {
        return new CreateNewPrjByTemplateCommand();
    }
}
