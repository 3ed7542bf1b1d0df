/*
 * Stand-in for the online-ranking SDK's callback interface (the real SDK and its server cannot be
 * had). Only what the game calls is here.
 */
package net.client;

public interface ResponseListener {
    /**
     * An answer from the service: mode 2 carries the ranking as lines "rank name points\n", mode 4
     * says a message was sent, mode 9 carries an error text.
     */
    void onResponse(byte[] data, int mode, String text);
}
