/*
 * Stand-in for the online-ranking SDK's client (the real SDK and its server cannot be had). It
 * keeps the ranking and the sent messages in memory, in this process, and answers on its own
 * thread as a network reply would. Only what the game calls is here.
 */
package net.client;

import java.util.Random;
import java.util.Vector;

public class NetworkClient implements Runnable {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int REPLY_MILLIS = 500;
    private static final Random random = new Random();

    /** Ranking entries, best first: {profile, name, points}. */
    static final Vector ranking = new Vector();
    /** Messages sent: {address, sender name, language}. */
    public static final Vector outbox = new Vector();

    private final ResponseListener listener;
    private final byte[] data;
    private final int mode;
    private final String text;

    private NetworkClient(ResponseListener listener, byte[] data, int mode, String text) {
        this.listener = listener;
        this.data = data;
        this.mode = mode;
        this.text = text;
    }

    /** A fresh random profile id of the given length. */
    public static String generateId(int length) {
        StringBuffer id = new StringBuffer();
        for (int i = 0; i < length; i++) {
            id.append(ID_CHARS.charAt((random.nextInt() & 0x7FFFFFFF) % ID_CHARS.length()));
        }
        return id.toString();
    }

    /** Records the player's score under the profile and answers with the whole ranking (mode 2). */
    public static void send(String name, int score, String profile, String gameId, ResponseListener listener) {
        StringBuffer lines = new StringBuffer();
        synchronized (ranking) {
            for (int i = 0; i < ranking.size(); i++) {
                if (((Object[]) ranking.elementAt(i))[0].equals(profile)) {
                    ranking.removeElementAt(i);
                    break;
                }
            }
            int at = 0;
            while (at < ranking.size() && ((Integer) ((Object[]) ranking.elementAt(at))[2]).intValue() >= score) {
                at++;
            }
            ranking.insertElementAt(new Object[] {profile, name, new Integer(score)}, at);
            for (int i = 0; i < ranking.size(); i++) {
                Object[] entry = (Object[]) ranking.elementAt(i);
                lines.append(i + 1).append(' ').append(entry[1]).append(' ').append(entry[2]).append('\n');
            }
        }
        reply(listener, lines.toString().getBytes(), 2, null);
    }

    /** Sends a message to the address: mode 4 once sent, mode 9 with the reason when it cannot. */
    public static void send(String name, String profile, String subject, String address, String language,
            String gameId, ResponseListener listener) {
        int at = address == null ? -1 : address.indexOf('@');
        if (at < 1 || address.indexOf('@', at + 1) != -1 || address.indexOf('.', at) < at + 2
                || address.endsWith(".") || address.indexOf(' ') != -1) {
            reply(listener, null, 9, "Invalid address");
            return;
        }
        outbox.addElement(new String[] {address, name, language});
        reply(listener, null, 4, null);
    }

    private static void reply(ResponseListener listener, byte[] data, int mode, String text) {
        new Thread(new NetworkClient(listener, data, mode, text)).start();
    }

    public void run() {
        try {
            Thread.sleep(REPLY_MILLIS);
        } catch (InterruptedException ignored) {
        }
        listener.onResponse(data, mode, text);
    }
}
