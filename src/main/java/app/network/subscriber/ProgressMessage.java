package app.network.subscriber;

/**
 * Tells a subscriber whether to show the progress dialog and with which text.
 */
public class ProgressMessage {

    /**
     * Shared instance that turns the dialog off. Its message is null.
     */
    public static final ProgressMessage EMPTY = new ProgressMessage(false);

    private String message;
    private boolean present;

    private ProgressMessage(String message) {
        this.message = message;
        this.present = true;
    }

    private ProgressMessage(boolean present) {
        this.present = present;
    }

    /**
     * Always shows the dialog. A null or empty msg shows it without text.
     */
    public static ProgressMessage of(String msg) {
        return new ProgressMessage(msg);
    }

    public String getMessage() {
        return message;
    }

    public boolean isPresent() {
        return present;
    }
}
