package pluginconfig;

/**
 * A source of media that a player plays.
 */
public interface DataSource {
}
