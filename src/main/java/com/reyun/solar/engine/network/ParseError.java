/*
 * Built with the parser's exception as cause, so networkResponse stays null.
 */
package com.reyun.solar.engine.network;

/**
 * A response that was received but could not be parsed into the request's result.
 */
public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
