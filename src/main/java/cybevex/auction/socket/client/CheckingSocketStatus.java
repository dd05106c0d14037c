/*
 * Whether CheckingSocket currently holds a reachable gateway.
 */
package cybevex.auction.socket.client;

public enum CheckingSocketStatus {
	Active,
	Inactive
}
