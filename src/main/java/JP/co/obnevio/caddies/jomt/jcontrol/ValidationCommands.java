/*
 * Resolves two command names from resources once, in the static initializer. It falls back to
 * "ModelValidation" and "ModelUpdate" when a lookup throws or yields null or an empty string.
 * getModelValidationCommand looks the validation name up in CommandRegistry and returns that
 * command when it is a ModelValidationCommand, otherwise a fresh default instance.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import unnamed.AbstractCommand;
import unnamed.CommandRegistry;

/**
 * バリデーション用コマンド<br>
 * バリデーション用の定義ファイル処理コマンド<br>
 * 
 */
public class ValidationCommands {
    
    private static String validateCommandName;    
    private static String modelUpdateCommandName;    
    static {
        // Any exception from the resource lookups is swallowed, leaving the names null so the
        // checks below supply defaults.
        try {
            PropertyCallback settings = ResourceManager.getInstance();
            validateCommandName = settings.getString("jude.validate_command");
            modelUpdateCommandName = settings.getString("jude.model_update_command");
        } catch (Exception ex) {
            // このあとのif文でデフォルトが設定されているので、ここではキャッチしたまま何もしない。
        }
        if (validateCommandName == null || validateCommandName.equals("")) {  
            // リソースから取得失敗時はデフォルトのクラス名を返却
            validateCommandName = "ModelValidation";
        }
        if (modelUpdateCommandName == null || modelUpdateCommandName.equals("")) {
            modelUpdateCommandName = "ModelUpdate";
        }
    }
    
    /**
     * 内部でモデル更新コマンドとして利用しているコマンド名を取得します。
     * @return モデル更新コマンド名。
     */
    public static String getModelUpdateCommandName() {
        return modelUpdateCommandName;
    }
    
    /**
     * 内部でモデルバリデーションチェックとして利用しているクラスを取得します。
     * @return モデルバリデーションチェック。
     */
    public static ModelValidationCommand getModelValidationCommand() {
        // コマンドレジストリからコマンドを取得
        AbstractCommand tmpCommand = CommandRegistry.getCommand(validateCommandName);
        // A null registry result also fails instanceof, so a missing command yields a new
        // ModelValidationCommand on each call rather than a shared instance.
        if (tmpCommand instanceof ModelValidationCommand) {
            // ModelValidationCommand型ならキャストして返却
            return (ModelValidationCommand)tmpCommand;
        }
        // 取得失敗時は標準のコマンドを返却
        return new ModelValidationCommand();
    }

}
