/*
 * Callback SocketClient stores together with an opaque param for received data.
 */
package cybevex.auction.socket.client;

public interface SocketReceivedCallback {
	public void onReceivedData(Object param,Object data);		//Event
}
