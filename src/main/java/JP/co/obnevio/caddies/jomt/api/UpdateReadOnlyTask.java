package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReadOnlyCommand;

/**
 * 読み取り専用状態を更新するクラス.
 */
class UpdateReadOnlyTask implements Runnable {

    /**
     * 実行するコマンド.
     */
    final UpdateReadOnlyCommand command;

    /**
     * JUDE Open API.
     */
    final JudeOpenAPI api;

    /**
     * 初期化.
     *
     * @param api JUDE Open API
     * @param command 読み取り専用状態を更新するコマンド
     */
    UpdateReadOnlyTask(JudeOpenAPI api, UpdateReadOnlyCommand command) {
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
        // 読み取り専用状態の更新を実行する。
        api.runCommandForState(command);
    }

}
