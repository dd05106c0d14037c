package cybevex.auction.socket.client;

/**
 * isConnected counts both connected and reading.
 */
public enum SocketStatus {
	init,				//Init
	connecting , 		//Try to connect
	connected , 		//Socket is connected
	reading ,   		//Socket is reading data
	closing ,	 		//Socket is closing
	closed 	    		//Socket is closed
}
