/*
 * Connection lifecycle states that SocketsManagement reports through SocketsManagementCallback.
 */
package cybevex.auction.socket;

public enum SocketsStatus {
    init,
    Searching,
    Connecting,
    CompletedConnectSuccessfully,
    CompletedConnectFailed,
    ConnectionDropped,
    Reading,
    Disconnected
}
