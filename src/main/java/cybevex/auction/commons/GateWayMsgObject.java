package cybevex.auction.commons;

public class GateWayMsgObject {

	/**
	 * A String member id, kept independently of the numeric LastMemberNo; no code here keeps the
	 * two in step.
	 */
	String LastMemberID;
	String MsgCode;
    /**
     * PlaceNo and LaneNo are shorts, so they only hold values from -32768 to 32767.
     */
    short PlaceNo;
    short LaneNo;
    long ProductNo;
    long CurrentPrice;
    /**
     * The flags are chars, so a digit flag is the character '1', not the number 1.
     */
    char TeiseiFlag;
    char StartFlag;
    char UrikiriFlag;
    char LampFlag;
    long LastMemberNo;		// 0 or ブローカーコード
    char SeriResult;		// '1' or '2'
    long NextProductNo;
    char State;			  //システム状態変更（“１”接続、“２”解放）
    long StartPrice;		   //1セリ開始金額を変更
    char AudioInSeriFlag;	 //音声案内“１を変更”

	public String getMsgCode() {
		return MsgCode;
	}

	public void setMsgCode(String msgCode) {
		MsgCode = msgCode;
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

	public long getProductNo() {
		return ProductNo;
	}

	public void setProductNo(long productNo) {
		ProductNo = productNo;
	}

	public long getCurrentPrice() {
		return CurrentPrice;
	}

	public void setCurrentPrice(long currentPrice) {
		CurrentPrice = currentPrice;
	}

	public char getTeiseiFlag() {
		return TeiseiFlag;
	}

	public void setTeiseiFlag(char teiseiFlag) {
		TeiseiFlag = teiseiFlag;
	}

	public char getStartFlag() {
		return StartFlag;
	}

	public void setStartFlag(char startFlag) {
		StartFlag = startFlag;
	}

	public char getUrikiriFlag() {
		return UrikiriFlag;
	}

	public void setUrikiriFlag(char urikiriFlag) {
		UrikiriFlag = urikiriFlag;
	}

	public char getLampFlag() {
		return LampFlag;
	}

	public void setLampFlag(char lampFlag) {
		LampFlag = lampFlag;
	}

	public long getLastMemberNo() {
		return LastMemberNo;
	}

	public void setLastMemberNo(long lastMemberNo) {
		LastMemberNo = lastMemberNo;
	}

	public char getSeriResult() {
		return SeriResult;
	}

	public void setSeriResult(char seriResult) {
		SeriResult = seriResult;
	}

	public long getNextProductNo() {
		return NextProductNo;
	}

	public void setNextProductNo(long nextProductNo) {
		NextProductNo = nextProductNo;
	}

	public char getState() {
		return State;
	}

	public void setState(char state) {
		State = state;
	}

	public long getStartPrice() {
		return StartPrice;
	}

	public void setStartPrice(long startPrice) {
		StartPrice = startPrice;
	}

	public char getAudioInSeriFlag() {
		return AudioInSeriFlag;
	}

	public void setAudioInSeriFlag(char audioInSeriFlag) {
		AudioInSeriFlag = audioInSeriFlag;
	}

	public String getLastMemberID() {
		return LastMemberID;
	}

	public void setLastMemberID(String lastMemberID) {
		LastMemberID = lastMemberID;
	}

}
