/*
 * Exception carrying the message of a failed API call.
 */
package app.network;

public final class ApiException extends Exception {

    public ApiException(int statusCode, String msg) {
        super(msg);
    }
}
