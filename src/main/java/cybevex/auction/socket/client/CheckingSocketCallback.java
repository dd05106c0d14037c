/*
 * Outcomes of a gateway search or watch, called on CheckingSocket's handler thread.
 */
package cybevex.auction.socket.client;

public interface CheckingSocketCallback {
	public void onFound();
	public void onNotFound();
	public void onDrop();
}
