/*
 * Sends one request at a time through NetworkClient with itself as the listener, and exposes
 * progress in the public state, message and entries fields for polling. tellFriend and requestList
 * each need a current human player from the roster. Without one they fail at once with a message
 * and send nothing. onResponse moves a waiting request to done or failed and fills entries from a
 * list reply, and after cancel, later replies are ignored.
 */
package tennis;

import net.client.NetworkClient;
import net.client.ResponseListener;
import java.util.Vector;

public class RemoteRequest implements ResponseListener
{
    public static final int STATE_DONE = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_WAITING = 2;
    public static final int STATE_CANCELLED = 3;
    /**
     * Starts at 0, which equals STATE_DONE, before any request is made.
     */
    public int state = 0;
    private static final int MODE_NONE = 0;
    private static final int MODE_LIST = 1;
    private static final int MODE_MESSAGE = 2;
    private int mode = 0;
    private TennisGame game = null;
    public String message = null;
    public Vector entries = null;

    public RemoteRequest(TennisGame game)
    {
        this.game = game;
    }

    public void tellFriend(String address)
    {
        PlayerCareer player = game.roster.findCurrentPlayer();

        if (player == null)
        {
            message = "No human player";
            state = STATE_FAILED;
        }
        else
        {
            message = null;
            // State is set to waiting before the send so that a reply arriving through onResponse
            // can move it on.
            state = STATE_WAITING;
            mode = MODE_MESSAGE;
            NetworkClient.send(player.playerName, player.profileName, null, address,
                               Strings.getString(Strings.STR_LANGUAGE_CODE), "GAME_ID", this);
        }
    }

    public void requestList()
    {
        PlayerCareer player = game.roster.findCurrentPlayer();

        if (player == null)
        {
            message = "No human player";
            state = STATE_FAILED;
        }
        else
        {
            message = null;
            state = STATE_WAITING;
            mode = MODE_LIST;
            NetworkClient.send(player.playerName, player.score, player.profileName,
                               "GAME_ID", this);
        }
    }

    // Parses newline-separated ranking lines, keeping entries with a positive rank.
    private void parseEntries(byte[] data)
    {
        // Each parse replaces the old list; text after the last newline is not parsed, so
        // "a\nb\nc" yields at most the entries for "a" and "b".
        entries = new Vector();
        String info = new String(data);
        int result;

        for (int pos = 0; pos < data.length; pos = result + 1)
        {
            result = info.indexOf("\n", pos);

            if (result == -1)
            {
                break;
            }

            RankEntry entry = new RankEntry(info.substring(pos, result));

            if (entry.rank > 0)
            {
                entries.addElement(entry);
            }
        }
    }

    /**
     * Letters and digits pass through, and every other char becomes % plus its lowercase hex code,
     * with a leading 0 below 0x10; a space gives "%20", a newline "%0a", and null gives an empty
     * string.
     */
    final static String urlEncode(String text)
    {
        if (text == null)
        {
            return "";
        }

        StringBuffer result = new StringBuffer();

        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);

            if ((ch < 97 || ch > 122) && (ch < 65 || ch > 90)
                && (ch < 48 || ch > 57))
            {
                result.append('%');

                if (ch < '\u0010')
                {
                    result.append('0');
                }

                result.append(Integer.toHexString(ch));
            }
            else
            {
                result.append(ch);
            }
        }

        return result.toString();
    }

    public void onResponse(byte[] data, int mode, String text)
    {
        // Once cancelled, late responses are ignored so state stays cancelled.
        if (state == STATE_CANCELLED)
        {
            return;
        }

        // The mode parameter hides the field of the same name, so this branch follows the code
        // passed with the reply; any other code leaves the state unchanged.
        if (mode == 2)
        {
            parseEntries(data);
            state = STATE_DONE;
        }
        else if (mode == 4)
        {
            state = STATE_DONE;
        }
        else if (mode == 9)
        {
            // The server text is kept so it can be shown along with the failed state.
            message = text;
            state = STATE_FAILED;
        }
    }

    public void cancel()
    {
        state = STATE_CANCELLED;
    }
}
