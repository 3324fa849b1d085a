package player;

/**
 * An event that a player reports to its listener.
 */
public interface PlayerEvent {
}
