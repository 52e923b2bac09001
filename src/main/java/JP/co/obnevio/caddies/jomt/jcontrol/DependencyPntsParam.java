package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Pairs a dependency line's name with its coordinate text and the command that built it. All three
 * fields are set only in the constructor.
 */
class DependencyPntsParam {

    /**
     * 依存関係線図形の名前
     */
    private String        name;

    /**
     * 依存関係線座標の文字列表記
     */
    private String        value;

    final ModDependencyPntsFromPropViewCommand command;

    /**
     * インスタンスを構築します。
     *
     * @param command 生成元のコマンド
     * @param name 依存関係線図形の名前
     * @param value 依存関係線座標の文字列表記
     */
    public DependencyPntsParam(ModDependencyPntsFromPropViewCommand command, String name, String value) {
        this.command = command;
        this.name = name;
        this.value = value;
    }

    /**
     * 依存関係線図形の名前を取得します。<br>
     *
     * @return 依存関係線図形の名前
     */
    public String getName() {
        return name;
    }

    /**
     * 依存関係線座標の文字列表記を取得します。<br>
     *
     * @return 依存関係線座標の文字列表記
     */
    public String getValue() {
        return value;
    }
}
