/*
 * Decodes the 70-byte status message of a connection that must hear from its server within 10
 * seconds into an AuctionInfo, reading each field at a fixed absolute offset.
 */
package cybevex.auction.socket.client;

import java.nio.ByteBuffer;
import java.util.Arrays;

import cybevex.auction.socket.info.AuctionInfo;
import cybevex.auction.socket.info.BaseInfo;

public class ActivedSocketClient extends SocketClient {

	public ActivedSocketClient(int port, String[] address, Object param, SocketReceivedCallback receivedCallback) {
		super(port, address, param, receivedCallback);
		setReadingTimeout(10000); //10 seconds		
		// Must cover the highest offset read below, since byte 69 is the last field.
		setReceivedMessageSize(70);
	}

	@Override
	public BaseInfo parseReceivedMessage(ByteBuffer data) {
		
		AuctionInfo info = new AuctionInfo();
		info.setCode(String.format("%c%c", (char)data.get(0), (char)data.get(1)));
		info.setPlaceNo(data.getShort(2));
		info.setLaneNo(data.getShort(4));
		info.setItemNo(data.getInt(6));
		info.setPrice(data.getLong(10));
		info.setFlagCorrection((char)data.get(18));
		info.setFlagStart((char)data.get(19));
		info.setFlagSellout((char)data.get(20));
		info.setFlagLamp((char)data.get(21));
		info.setLastMemberNo(data.getInt(22));
		info.setSeri((char)data.get(26));
		info.setNextItemNo(data.getInt(27));
		info.setState((char)data.get(31));
		info.setStartPrice(data.getInt(32));
		info.setInSeri((char)data.get(40));
		info.setAskingPrice(data.getInt(41));
		// This copy starts at the buffer's current position, so its offsets 49 to 68 match the
		// absolute offsets only when that position is zero; the 20 bytes become a string in the
		// platform default charset.
		byte[] byteBuffer = new byte[data.remaining()];
        data.get(byteBuffer);
		byte[] lastMemberID = Arrays.copyOfRange(byteBuffer, 49, 69);
		info.setLastMemberID(new String(lastMemberID));
		info.setBidCountdown((char)data.get(69));		
		return info;
	}
	
}
