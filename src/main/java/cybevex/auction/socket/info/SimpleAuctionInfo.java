/*
 * Plain data record of place, lane, item, price and tag values, with a getter and setter for each
 * and no logic of its own. Its fields have package access and start at null or 0.
 */
package cybevex.auction.socket.info;

/**
 * 簡易競り情報構造体
 */
public class SimpleAuctionInfo extends BaseInfo
{
    String code;
    short PlaceNo;
    short LaneNo;
    int ItemNo;
    /**
     * Price is an int here, not a long as in AuctionInfo, so it cannot hold values above
     * Integer.MAX_VALUE.
     */
    int Price;
    int tag;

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

    public int getPrice() {
        return Price;
    }

    public void setPrice(int price) {
        Price = price;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
