package rg;

/**
 * Stand-in for the Flutter embedding's (obfuscated) settings type; FlutterInjector only holds it.
 */
public class a_2 {
}
