/*
 * Decodes the 14-byte message of a connection allowed 180 seconds of silence into a
 * SimpleAuctionInfo.
 */
package cybevex.auction.socket.client;

import java.nio.ByteBuffer;

import cybevex.auction.socket.info.BaseInfo;
import cybevex.auction.socket.info.SimpleAuctionInfo;

public class DeactivedSocketClient extends SocketClient {

	public DeactivedSocketClient(int port, String[] address, Object param,
			SocketReceivedCallback receivedCallback) {
		super(port, address, param, receivedCallback);
		setReadingTimeout(180000); //180 seconds		
		setReceivedMessageSize(14);
	}

	@Override
	public BaseInfo parseReceivedMessage(ByteBuffer data) {
		
		SimpleAuctionInfo info = new SimpleAuctionInfo();
		// The code is fixed to "02" rather than read from bytes 0 and 1; the price here is a
		// 4-byte int at offset 10.
		info.setCode("02");
		info.setPlaceNo(data.getShort(2));
		info.setLaneNo(data.getShort(4));
		info.setItemNo(data.getInt(6));
		info.setPrice(data.getInt(10));
		return info;
	}
	
}
