package unnamed;

/**
 * The base of the program: builds the main window, opens the files given at the start and runs the application.
 */
public class Application {
}
