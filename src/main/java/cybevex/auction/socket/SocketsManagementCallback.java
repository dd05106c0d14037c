/*
 * Receives each SocketsStatus change reported by SocketsManagement, sometimes two in a row.
 */
package cybevex.auction.socket;

public interface SocketsManagementCallback {
	public void onChangedStatus(SocketsStatus status);
}
