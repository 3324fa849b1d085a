package jh;

/**
 * Stand-in for the camera plugin's (obfuscated) camera properties; features only hold it.
 */
public interface d0_2 {
}
