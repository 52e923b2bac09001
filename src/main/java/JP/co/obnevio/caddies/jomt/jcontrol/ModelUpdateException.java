/*
 * Runtime exception that carries the ModelUpdateCommand it was raised for. Its toString shows only
 * the message when one exists, and otherwise falls back to the default form.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

class ModelUpdateException extends RuntimeException {

    final ModelUpdateCommand command;

    public ModelUpdateException(ModelUpdateCommand command, String message) {
        super(message);
        this.command = command;
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Throwable#toString()
     */
    @Override
    public String toString() {
        String message = getMessage();
        if (message != null) {
            return message;
        }
        return super.toString();
    }

}
