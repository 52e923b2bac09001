package JP.co.obnevio.caddies.jomt.api;

/**
 * Jappアプリケーション終了スレッド.
 */
class JudeQuitTask implements Runnable {

    /**
     * JUDE Open API.
     */
    final JudeOpenAPI api;

    /**
     * 初期化.
     *
     * @param api JUDE Open API
     */
    JudeQuitTask(JudeOpenAPI api) {
        this.api = api;
    }

    /**
     * スレッド実行.
     */
    @Override
    public void run() {
        // Quitting runs the "Quit" sequence through the api.
        api.runSequence("Quit");
    }

}
