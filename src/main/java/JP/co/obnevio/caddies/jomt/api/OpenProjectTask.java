package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;

/**
 * プロジェクトを開くスレッド.
 */
class OpenProjectTask implements Runnable {

    /**
     * JUDE Open API.
     */
    final JudeOpenAPI api;

    /**
     * プロジェクトのパス.
     */
    final String argument;

    /**
     * プロジェクトを読み取り専用にするならtrue.
     */
    final boolean readOnly;

    /**
     * エラーが発生した場合に自動で回復するならtrue.
     */
    final boolean autoRecover;

    /**
     * 初期化.
     *
     * @param api JUDE Open API
     * @param argument プロジェクトのパス
     * @param readOnly プロジェクトを読み取り専用にするならtrue
     * @param autoRecover エラーが発生した場合に自動で回復するならtrue
     */
    OpenProjectTask(JudeOpenAPI api,String argument,boolean readOnly, boolean autoRecover) {
        this.api = api;
        this.argument = argument;
        this.readOnly = readOnly;
        this.autoRecover = autoRecover;
    }
    
    /**
     * スレッド実行.
     */
    @Override
    public void run() {
        // A new command is built on every run, from the path and flags fixed at construction.
        OpenPrjSeqCommand cmd = new OpenPrjSeqCommand();
        cmd.setArgumentString(argument);
        cmd.setReadOnly(readOnly);
        cmd.setAutoRecover(autoRecover);
        
        // The returned end state is discarded, unlike in SaveProjectTask.
        api.runCommandForState(cmd);
    }

}
