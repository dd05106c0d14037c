/*
 * Connection events; success and failure arrive through SocketClient's connecting handler.
 */
package cybevex.auction.socket.client;

public interface SocketConnectionCallback {
	public void onConnectSuccessfully();		//Event
	public void onConnectionFailed();		//Event
	public void onClosed();					//Event
}
