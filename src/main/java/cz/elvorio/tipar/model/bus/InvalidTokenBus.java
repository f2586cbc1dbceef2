package cz.elvorio.tipar.model.bus;

/**
 * Posted on the app's bus when the server rejects the stored token.
 */
public class InvalidTokenBus {
}
