/*
 * Round-robin pool of three session cookies, each fetched lazily from AuthHelper on first use and
 * reused after that.
 */
package app.bon.android.util;

import java.util.ArrayDeque;
import java.util.Queue;

class SessionTokens {
    private String[] tokens = null;
    private Queue<Integer> tokenQueue = null;

    protected SessionTokens() {
        tokens = new String[3];
        tokenQueue = new ArrayDeque<>();
        for (int i = 0; i < 3; i++)
            tokenQueue.add(i);
    }

    protected String nextToken() throws java.io.IOException {
        int i = tokenQueue.element();
        if (tokens[i] == null)
            tokens[i] = AuthHelper.fetchSessionCookie();
        // Rotation happens only after a successful fetch, so a fetch that throws leaves the same
        // slot at the head.
        tokenQueue.add(tokenQueue.remove());
        return tokens[i];
    }
}
