/*
 * Part of the backend stand-in: the live auction's HTTP side (lanes, lane lots, pictures, rest time, result interval).
 */
package backend;

public class AuctionScripts {

    static void register(Backend b) {
    }
}
