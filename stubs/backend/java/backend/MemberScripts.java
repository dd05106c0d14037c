/*
 * Part of the backend stand-in: the member's own requests (absentee bids, negotiation, questions, settings, logs, countries, preview requests).
 */
package backend;

public class MemberScripts {

    static void register(Backend b) {
    }
}
