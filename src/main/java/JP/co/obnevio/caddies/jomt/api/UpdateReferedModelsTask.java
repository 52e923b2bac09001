package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReferedModelsCommand;

/**
 * 参照モデルをアップデートするクラス.
 */
class UpdateReferedModelsTask implements Runnable {

    /**
     * 実行するコマンド.
     */
    final UpdateReferedModelsCommand command;

    /**
     * JUDE Open API.
     */
    final JudeOpenAPI api;

    /**
     * 初期化.
     *
     * @param api JUDE Open API
     * @param command 参照モデルを更新するコマンド
     */
    UpdateReferedModelsTask(JudeOpenAPI api, UpdateReferedModelsCommand command) {
        // The same command instance is run each time run is called, and its end state is
        // discarded.
        this.api = api;
        this.command = command;
    }

    /**
     * スレッド実行.
     */
    @Override
    public void run() {
        // アップデートモデルを実行する。
        api.runCommandForState(command);
    }

}
