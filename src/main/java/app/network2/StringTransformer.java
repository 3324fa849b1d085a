/*
 * Declares one string-to-string conversion, whose result each implementation defines.
 */
package app.network2;

public interface StringTransformer {
    String transform(String value);
}
