package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.ErrorLog;

/**
 * モデル全件チェック用ロガークラスです。
 */
class ModelValidationLogger implements ErrorLog {
    
    /**
     * エラーの件数です。
     */
    private int errorCount;

    final ModelValidationCommand command;

    /**
     * インスタンスを構築します。
     * 
     */
    ModelValidationLogger(ModelValidationCommand command) {
        super();
        this.command = command;
        errorCount = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void log(String message) {
        // Both levels write to the command's shared static logger.
        ModelValidationCommand.logger.debug(message);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String message) {
        // Only errors are counted. hasErrors turns true after the first one and never resets.
        errorCount++;
        ModelValidationCommand.logger.error(message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasErrors() {
        return errorCount > 0;
    }
    
}
