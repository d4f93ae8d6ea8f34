/*
 * Checks that ObriniaClient hands each reply to its OnSocketCompleted callback, against the local
 * StubServer. One test sends two requests back to back and expects the replies in send order. The
 * other points the client at a port that refuses connections and expects the callback to get null.
 */
package com.obrinia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.valdisere.StubServer;
import com.obrinia.valdisere.domain.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObriniaClientTest {

    @Test
    public void repliesComeBackInTheOrderSent() throws Exception {
        StubServer.start();
        final List<String> functions = new ArrayList<>();
        OnSocketCompleted callback = new OnSocketCompleted() {
            @Override
            public void OnSocketCompleted(String result) {
                try {
                    // Records the reply's "Function" field. Any parse failure records "error"
                    // instead, so the count still reaches 2 and the assertions show the mismatch.
                    functions.add(new JSONObject(result).getString("Function"));
                } catch (Exception e) {
                    functions.add("error");
                }
            }
        };
        // Each request gets its own client, started at once after the previous one, so the order
        // check covers two requests in flight together.
        new ObriniaClient(callback, null).execute(ObriniaHelpers.generateMessageStat("5201001", "1001", "4"));
        new ObriniaClient(callback, null).execute(ObriniaHelpers.generateAuthMessage("a", "b", "c", "d", "e", "f", "4", null));
        // Blocks until both callbacks have run; the client delivers its replies asynchronously.
        StubServer.waitUntil(() -> functions.size() == 2);
        assertEquals("GET_GLOBAL_USER_STAT", functions.get(0));
        assertEquals("AUTH", functions.get(1));
    }

    @Test
    public void anUnreachableServerGivesNull() {
        // Port 1 on loopback refuses the connection, so the request fails without reaching any
        // server.
        Constant.API_HOST = "http://127.0.0.1:1";
        // A sentinel, so the wait can tell "no callback yet" apart from a callback that delivered
        // null.
        final String[] reply = {"unset"};
        new ObriniaClient(new OnSocketCompleted() {
            @Override
            public void OnSocketCompleted(String result) {
                reply[0] = result;
            }
        }, null).execute("{\"Function\":\"AUTH\"}");
        StubServer.waitUntil(() -> !"unset".equals(reply[0]));
        assertNull(reply[0]);
    }
}
