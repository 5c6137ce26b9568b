package app.intent;

/**
 * Base común de los constructores.
 */
public abstract class BaseBuilder {
}
