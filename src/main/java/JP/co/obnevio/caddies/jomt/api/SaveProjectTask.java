package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.jomt.jcontrol.SavePrjCommand;

/**
 * プロジェクトを保存するスレッド.
 */
class SaveProjectTask implements Runnable {

    /**
     * JUDE Open API.
     */
    final JudeOpenAPI api;

    /**
     * コマンドの終了状態.
     */
    private int endState;

    /**
     * 初期化.
     *
     * @param api JUDE Open API
     */
    SaveProjectTask(JudeOpenAPI api) {
        this.api = api;
        // This stays 0 until run has finished, so getEndState returns 0 before then.
        endState = 0;
    }

    /**
     * スレッド実行.
     */
    @Override
    public void run() {
        SavePrjCommand command = new SavePrjCommand();
        // The end state is kept so the caller can read it through getEndState.
        endState = api.runCommandForState(command);
    }

    /**
     * コマンドの終了状態を返す.
     *
     * @return 保存コマンドの終了状態
     */
    public int getEndState() {
        return endState;
    }
}
