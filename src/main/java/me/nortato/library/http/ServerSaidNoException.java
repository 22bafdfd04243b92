/*
 * Built with the no-argument constructor, so getMessage is null; networkError stays null until it
 * is assigned.
 */
package me.nortato.library.http;

/**
 * The server answered, but not with a 2xx status. networkError holds the status and raw body of
 * that reply; it is set by the code that creates the exception.
 */
public class ServerSaidNoException extends Exception {
    public NetworkError networkError;
}
