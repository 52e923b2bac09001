package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.jomt.Jude;

/**
 * Jude起動スレッド.
 */
class JudeLauncher implements Runnable {

    /**
     * JUDE Open API.
     */
    final JudeOpenAPI api;

    /**
     * 初期化.
     *
     * @param api JUDE Open API
     */
    JudeLauncher(JudeOpenAPI api) {
        this.api = api;
    }

    /**
     * スレッド実行.
     */
    @Override
    public void run() {
        // Starts the application with no command-line arguments; the stored api is not used here.
        new Jude().start(new String[0]);
    }

}
