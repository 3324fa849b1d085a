package option;

/**
 * Options the init config's builder takes in setIgnoredOption and ignores.
 */
public class ConfigOption {
}
