package account;

/**
 * Listens to a user session's token.
 */
public interface TokenListener {
}
