/*
 * Bid record whose fields are set one at a time and then packed by getRawData into a fixed 42-byte
 * little-endian message. The code field is stored but never written into the packed bytes.
 */
package cybevex.auction.socket.info;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 入札電文構造体
 */
public class PlaceBitInfo extends BaseInfo
{
    String code;
    short PlaceNo;              // 2
    short LaneNo;               // 2
    int ItemNo;                 // 4
    long Price;                 // 8
    int MemberNo;               // 4
    String MemberID;            // 20
    // 「"11"」 を先頭として送信

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public short getPlaceNo() {
        return PlaceNo;
    }

    public void setPlaceNo(short placeNo) {
        PlaceNo = placeNo;
    }

    public short getLaneNo() {
        return LaneNo;
    }

    public void setLaneNo(short laneNo) {
        LaneNo = laneNo;
    }

    public int getItemNo() {
        return ItemNo;
    }

    public void setItemNo(int itemNo) {
        ItemNo = itemNo;
    }

    public long getPrice() {
        return Price;
    }

    public void setPrice(long price) {
        Price = price;
    }

    public int getMemberNo() {
        return MemberNo;
    }

    public void setMemberNo(int memberNo) {
        MemberNo = memberNo;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public byte[] getRawData() {
        // Byte layout: 0-1 are the header (49 is ASCII '1'), 2-3 PlaceNo, 4-5 LaneNo, 6-9 ItemNo,
        // 10-17 Price, 18-21 MemberNo and 22-41 MemberID. Because the order is little-endian, a
        // PlaceNo of 3 is written as 03 00.
        ByteBuffer byteBuffer = ByteBuffer.allocate(42);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(0, (byte) 49);
        byteBuffer.put(1, (byte) 49);
        byteBuffer.putShort(2, getPlaceNo());
        byteBuffer.putShort(4, getLaneNo());
        byteBuffer.putInt(6, getItemNo());
        byteBuffer.putLong(10, getPrice());
        byteBuffer.putInt(18, getMemberNo());
        ((Buffer) byteBuffer).position(22);
        // The ID is encoded with the default charset. A shorter ID leaves zero bytes up to 41, an
        // ID longer than 20 bytes throws BufferOverflowException, and a null ID throws
        // NullPointerException.
        byteBuffer.put(getMemberID().getBytes());
        return byteBuffer.array();
    }
}
