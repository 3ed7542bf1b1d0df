// Tests of the online answers and ranking lines.
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RemoteRequestTest {
    /**
     * Built with a null argument, since these tests only call onResponse and cancel.
     */
    private final RemoteRequest request = new RemoteRequest(null);

    @Test
    public void answersSetTheStateByMode() {
        request.state = RemoteRequest.STATE_WAITING;
        // With mode 2, the answer is parsed as a ranking list of one line.
        request.onResponse("1 Ann 5\n".getBytes(), 2, null);
        assertEquals(RemoteRequest.STATE_DONE, request.state);
        assertEquals(1, request.entries.size());
        request.state = RemoteRequest.STATE_WAITING;
        // With mode 4, an answer with no data still finishes the request.
        request.onResponse(null, 4, null);
        assertEquals(RemoteRequest.STATE_DONE, request.state);
        request.state = RemoteRequest.STATE_WAITING;
        // With mode 9 and an error text, the request fails and keeps that text as its message.
        request.onResponse(null, 9, "Invalid address");
        assertEquals(RemoteRequest.STATE_FAILED, request.state);
        assertEquals("Invalid address", request.message);
    }

    @Test
    public void aLateAnswerAfterCancelIsIgnored() {
        request.state = RemoteRequest.STATE_WAITING;
        // After cancel, a late answer leaves the state cancelled and does not set the entries.
        request.cancel();
        request.onResponse("1 Ann 5\n".getBytes(), 2, null);
        assertEquals(RemoteRequest.STATE_CANCELLED, request.state);
        assertNull(request.entries);
    }

    @Test
    public void theListDropsRankZeroAndTextAfterTheLastNewline() {
        // "0 Nobody 0" is dropped for its rank of 0, and "3 Cut 1" for having no newline after it,
        // which leaves two entries.
        request.onResponse("1 Ann Lee 300\n0 Nobody 0\n2 Bob 100\n3 Cut 1".getBytes(), 2, null);
        assertEquals(2, request.entries.size());
        assertEquals("Ann Lee", ((RankEntry) request.entries.elementAt(0)).playerName);
        assertEquals(100, ((RankEntry) request.entries.elementAt(1)).points);
    }

    @Test
    public void rankEntriesKeepSpacesCutLongNamesAndSkipMalformedLines() {
        // The first token is the rank and the last the points; everything between them, spaces
        // included, is the name.
        RankEntry e = new RankEntry("12 Ann Marie Lee 4500");
        assertEquals(12, e.rank);
        assertEquals("Ann Marie Lee", e.playerName);
        assertEquals(4500, e.points);
        // Names are cut to their first 14 characters.
        assertEquals("Abcdefghijklmn", new RankEntry("1 Abcdefghijklmnopqrst 9").playerName);
        // A line that does not parse gives rank 0 and a null name.
        RankEntry bad = new RankEntry("garbage");
        assertEquals(0, bad.rank);
        assertNull(bad.playerName);
    }
}
