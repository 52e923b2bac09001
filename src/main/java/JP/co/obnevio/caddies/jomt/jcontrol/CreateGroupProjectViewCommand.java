package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

/**
 * <p>
 * グループ・プロジェクトを作成するためのクラスです。
 * </p>
 * 
 */
public class CreateGroupProjectViewCommand extends AbstractCommand {

    // 何もしない
    @Override
    public void execute() {
    }
}
