package callbacks;

/**
 * Work run by a click.
 */
public interface ActionRunner {

    void run();

}
