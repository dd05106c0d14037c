/*
 * Turns an XML response into a list of item records. getList walks the document with a pull parser
 * and gathers each leaf element found inside an Item element as a name/value pair. On each closing
 * Item tag it hands those pairs to the list constructor, which copies them into fields by
 * case-insensitive name. The contact name, TEL, TEL2 and FAX values are decrypted with Crypt
 * first, and the flag fields are parsed as integers. A value of -1 in any Status element or any
 * flag field aborts the whole call with ServerErrorException, while other bad values surface as
 * InvalidDataException.
 */
package cybevex.auction.HTTPInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import cybevex.auction.crypt.Crypt;

public class PreviewRequestInfo {

	//Response parsing tags
	static String RESULT_TAG = "result";
	/**
	 * Matched case-insensitively against end tag names in getList, so "STATUS" or "status" also
	 * trigger the -1 check.
	 */
	static String STATUS_TAG = "Status";
	/**
	 * An Item start tag opens a fresh pair list, and the matching end tag turns that list into one
	 * PreviewRequestInfo.
	 */
	static String ITEM_TAG="Item";
	
	/**
	 * Leaves every String field null and every int field 0; only the setters fill it.
	 */
	public PreviewRequestInfo(){
		//Default Constructor
	}
	
	//Item parsing tags
	static String PlaceName_TAG = "PlaceName";
	/**
	 * Each name is compared with equalsIgnoreCase against pair names in the list constructor, and
	 * a pair whose name matches none of them is ignored.
	 */
	static String HoldDate_TAG = "HoldDate";
	static String TimesNo_TAG = "TimesNo";
	static String ItemNo_TAG = "ItemNo"; 
	static String CarName_TAG = "CarName";
	static String PersonName_TAG = "PersonName";
	static String ElectricFlag_TAG = "ElectricFlag";
	static String TEL_TAG = "TEL";
	static String TEL2_TAG = "TEL2";
	static String FAX_TAG = "FAX";
	static String WheelFlag_TAG = "WheelFlag";
	static String TireFlag_TAG = "TireFlag";
	static String DriveFlag_TAG = "DriveFlag";
	static String CapacityFlag_TAG = "CapacityFlag";
	static String PowerSteeringFlag_TAG = "PowerSteeringFlag";
	static String AudioFlag_TAG = "AudioFlag";
	static String EngineFlag_TAG = "EngineFlag";
	static String SizeFlag_TAG = "SizeFlag";
	static String RequestStatus_TAG = "RequestStatus";
	static String RequestMemo_TAG = "RequestMemo";
	static String InsideFlag_TAG = "InsideFlag";
	static String SeatFlag_TAG = "SeatFlag";
	static String OutsideFlag_TAG = "OutsideFlag";
	
	
	private String PlaceName;
	private String HoldDate;						//開催日
	/**
	 * LoginID and PlaceID have no tag and are never read from the pairs, so they stay null until
	 * setLoginID or setPlaceID is called.
	 */
	private String LoginID;
	private String PlaceID;
	private String TimesNo;
	private String ItemNo;
	private String CarName;							//車名
	private String PersonName;						//担当者名
	private String TEL;								//担当者TEL
	private String TEL2;							//担当者TEL2
	private String FAX;								//担当者FAX
	/**
	 * The int fields keep 0 when their tag is absent, so a missing flag cannot be told apart from
	 * a flag sent as 0.
	 */
	private int RequestStatus;
	private int OutsideFlag;
	private int InsideFlag;
	private int SeatFlag;
	private int CapacityFlag;
	private int DriveFlag;
	private int AudioFlag;
	private int EngineFlag;
	private int WheelFlag;
	private int ElectricFlag;
	private int TireFlag;
	private int PowerSteeringFlag;
	private int SizeFlag;
	private String RequestMemo;	
	
	/**
	 * Field initializers run before the constructor body, so this instance exists by the time the
	 * loop decrypts contact fields.
	 */
	private Crypt mcrypt = new Crypt();	
	//Process response stream
	public PreviewRequestInfo(List<NameValuePair> ListVal) throws ServerErrorException, InvalidDataException{
		// Pairs are applied in list order, so if a name appears twice the later value wins. A null
		// list fails at iterator() and, like any other unexpected exception here, is rethrown as
		// InvalidDataException.
		try {
			NameValuePair nvp;
			for (Iterator<NameValuePair> i = ListVal.iterator(); i.hasNext();) {
				nvp = i.next();
				if (nvp.getName().equalsIgnoreCase(PlaceName_TAG))
					setPlaceName(nvp.getValue());
				else if (nvp.getName().equalsIgnoreCase(HoldDate_TAG))
					setHoldDate(nvp.getValue());
				else if (nvp.getName().equalsIgnoreCase(TimesNo_TAG))
					setTimesNo(nvp.getValue());
				else if (nvp.getName().equalsIgnoreCase(ItemNo_TAG))
					setItemNo(nvp.getValue());
				else if (nvp.getName().equalsIgnoreCase(PersonName_TAG)) {
					String decrypted;
					try {
						// If decryption throws, the field ends up null instead of failing the
						// whole item, so one bad contact value still yields a record with its
						// other fields filled; TEL, TEL2 and FAX below follow the same pattern.
						decrypted = new String(mcrypt.decrypt(nvp.getValue()));
					} catch (Exception e) {
						setPersonName(null);
						decrypted = null;
					}
					setPersonName(decrypted);
				} else if (nvp.getName().equalsIgnoreCase(TEL_TAG)) {
					String decrypted;
					try {
						decrypted = new String(mcrypt.decrypt(nvp.getValue()));
					} catch (Exception e) {
						setTEL(null);
						decrypted = null;
					}
					setTEL(decrypted);
				} else if (nvp.getName().equalsIgnoreCase(TEL2_TAG)) {
					String decrypted;
					try {
						decrypted = new String(mcrypt.decrypt(nvp.getValue()));
					} catch (Exception e) {
						setTEL2(null);
						decrypted = null;
					}
					setTEL2(decrypted);
				} else if (nvp.getName().equalsIgnoreCase(FAX_TAG)) {
					String decrypted;
					try {
						decrypted = new String(mcrypt.decrypt(nvp.getValue()));
					} catch (Exception e) {
						setFAX(null);
						decrypted = null;
					}
					setFAX(decrypted);
				} else if (nvp.getName().equalsIgnoreCase(CarName_TAG))
					setCarName(nvp.getValue());
				else if (nvp.getName().equalsIgnoreCase(PersonName_TAG))
					setPersonName(nvp.getValue());
				else if (nvp.getName().equalsIgnoreCase(OutsideFlag_TAG))
				{
					// For every flag field, -1 aborts the whole item with ServerErrorException,
					// and a non-numeric value makes parseInt throw NumberFormatException, which
					// the generic catch turns into InvalidDataException. For example "2" stores 2,
					// "-1" throws, and "x" becomes InvalidDataException.
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	    	setOutsideFlag(Integer.parseInt(nvp.getValue()));
	        	    }
					
				}
				else if (nvp.getName().equalsIgnoreCase(InsideFlag_TAG))
				{
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	    	setInsideFlag(Integer.parseInt(nvp.getValue()));
	        	    }
					
				}
				else if (nvp.getName().equalsIgnoreCase(SeatFlag_TAG))
				{
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	    	setSeatFlag(Integer.parseInt(nvp.getValue()));
	        	    }
					
				}
				else if (nvp.getName().equalsIgnoreCase(CapacityFlag_TAG))
							{
								if(Integer.parseInt(nvp.getValue())==-1){
									throw new ServerErrorException("Server Error");
				        	    }else{
				        	    	setCapacityFlag(Integer.parseInt(nvp.getValue()));
				        	    }
					
				}
				else if (nvp.getName().equalsIgnoreCase(DriveFlag_TAG))
					
					{
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	    	setDriveFlag(Integer.parseInt(nvp.getValue()));
	        	    }
				}
				else if (nvp.getName().equalsIgnoreCase(AudioFlag_TAG))
						{
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	    	setAudioFlag(Integer.parseInt(nvp.getValue()));
	        	    }
					
				}
				else if (nvp.getName().equalsIgnoreCase(EngineFlag_TAG))
					{
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	    	setEngineFlag(Integer.parseInt(nvp.getValue()));
	        	    }
					
				}
				else if (nvp.getName().equalsIgnoreCase(WheelFlag_TAG))
					
					{
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	    	setWheelFlag(Integer.parseInt(nvp.getValue()));
	        	    }
				}
				else if (nvp.getName().equalsIgnoreCase(ElectricFlag_TAG))
					
					{
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	    	setElectricFlag(Integer.parseInt(nvp.getValue()));
	        	    }
				}
				else if (nvp.getName().equalsIgnoreCase(TireFlag_TAG))
					
				{
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	    	setTireFlag(Integer.parseInt(nvp.getValue()));
	        	    }
				}
				else if (nvp.getName().equalsIgnoreCase(PowerSteeringFlag_TAG))
				{
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	    	setPowerSteeringFlag(Integer.parseInt(nvp.getValue()));
	        	    }
				}
				else if (nvp.getName().equalsIgnoreCase(SizeFlag_TAG))
					
				{
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	    	setSizeFlag(Integer.parseInt(nvp.getValue()));
	        	    }
				}
				else if (nvp.getName().equalsIgnoreCase(RequestMemo_TAG))
					setRequestMemo(nvp.getValue());
				else if (nvp.getName().equalsIgnoreCase(RequestStatus_TAG))
					setRequestStatus(Integer.parseInt(nvp.getValue()));
				
				
			}
		} catch (ServerErrorException e) {
			// Rethrown untouched so the broader catch below does not rewrap it as
			// InvalidDataException.
			throw e;
		} catch (Exception e) {
			// The original message is kept but its type is replaced, so callers see only
			// InvalidDataException.
			e.printStackTrace();
			throw new InvalidDataException(e.getMessage());
		}
	}
	
	//Response parsing into a list of items
	public static List<PreviewRequestInfo> getList(String response) throws XMLParserException, InvalidDataException, ServerErrorException {
		
		// Stays empty and is returned as-is when the document has no Item elements.
		List<PreviewRequestInfo> result = new ArrayList<PreviewRequestInfo>();
		XmlPullParserFactory factory;
	    XmlPullParser xpp;
	    // cTag holds the most recent start tag name and cVal the latest text; both are cleared
	    // after each end tag.
	    String cVal = null, cTag = null;
	    try {
	    	factory = XmlPullParserFactory.newInstance();
	        // With namespace processing on, getName returns the local name, so tags are matched
	        // without any prefix.
	        factory.setNamespaceAware(true);
	        xpp = factory.newPullParser();												//create XmlPullParser
	        xpp.setInput(new StringReader(response));									//set string to parseing 
	        int event = xpp.getEventType();                                             //xpp.getEventType() get type
	        /*Parse through entire doc*/
	        List<NameValuePair> ListVal = null;
	        while (true) {																//loop until the end of the document
	        	if (event == XmlPullParser.END_DOCUMENT)
	                break;
	            switch (event) {														//find event type
		                case XmlPullParser.START_TAG:                                   //start tag
		                    cTag = xpp.getName();                                       //get the tag name   
		                    cVal = null;                                                //text before the tag is not its value
		                    if (cTag.equalsIgnoreCase(ITEM_TAG))						//Check the tag and assign the value
		                    	ListVal = new ArrayList<NameValuePair>();               //Create object
		                    break;
                case XmlPullParser.TEXT:
                    // Every text event overwrites cVal, including whitespace between tags. The
                    // value paired on an end tag is the last text seen since its start tag.
                    cVal = xpp.getText();                                               //get the tag value
                    break;
                case XmlPullParser.END_TAG:
                	// A Status element anywhere in the document, inside or outside an Item, is
                	// checked here; only -1 aborts, and any other value is discarded.
                	if (xpp.getName().equalsIgnoreCase(STATUS_TAG)) {					//status tag
                		if (Integer.parseInt(cVal) == -1) {
                			throw new ServerErrorException("Server Error");
                	    }
                	}else if (xpp.getName().equalsIgnoreCase(ITEM_TAG)) {
                        // Each leaf end tag inside the item has already been added to ListVal, so
                        // the item sees all its fields at this point. The constructor may throw
                        // ServerErrorException or InvalidDataException, and either one leaves this
                        // method without returning a partial list.
                        result.add(new PreviewRequestInfo(ListVal));
                    }else if (ListVal != null && cTag != null && cVal != null) {		//field inside an item
                    	ListVal.add(new BasicNameValuePair(cTag, cVal));    			//add the value into List Array
                    }
                    // Clearing both here means a closing parent tag finds cTag null and is never
                    // recorded as a field, even when whitespace text came just before it.
                    cVal = null;
                    cTag = null;
                    break;
	            }
	            event = xpp.next();
	        }	        
	    } catch (XmlPullParserException e) {
	    	e.printStackTrace();
	    	// Parser and read failures both become XMLParserException carrying only the message.
	    	throw new XMLParserException(e.getMessage());
	    } catch (ServerErrorException e) {
	    	e.printStackTrace();
	    	throw e;
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	throw new XMLParserException(e.getMessage());
	    }
	        return result;
	}
	//-----------------------------------------------------------------------------	
	public String getPlaceName() {
		return PlaceName;
	}
	public void setPlaceName(String placeName) {
		PlaceName = placeName;
	}
	public String getHoldDate() {
		return HoldDate;
	}
	public void setHoldDate(String holdDate) {
		HoldDate = holdDate;
	}
	public String getLoginID() {
		return LoginID;
	}
	public void setLoginID(String loginID) {
		LoginID = loginID;
	}
	public String getPlaceID() {
		return PlaceID;
	}
	public void setPlaceID(String placeID) {
		PlaceID = placeID;
	}
	public String getTimesNo() {
		return TimesNo;
	}
	public void setTimesNo(String timesNo) {
		TimesNo = timesNo;
	}
	public String getItemNo() {
		return ItemNo;
	}
	public void setItemNo(String itemNo) {
		ItemNo = itemNo;
	}
	public String getCarName() {
		return CarName;
	}
	public void setCarName(String carName) {
		CarName = carName;
	}
	public String getPersonName() {
		return PersonName;
	}
	public void setPersonName(String personName) {
		PersonName = personName;
	}
	public String getTEL() {
		return TEL;
	}
	public void setTEL(String tel) {
		TEL = tel;
	}
	public String getTEL2() {
		return TEL2;
	}
	public void setTEL2(String tel2) {
		TEL2 = tel2;
	}
	public String getFAX() {
		return FAX;
	}
	public void setFAX(String fax) {
		FAX = fax;
	}
	public int getRequestStatus() {
		return RequestStatus;
	}
	public void setRequestStatus(int requestStatus) {
		RequestStatus = requestStatus;
	}
	public int getOutsideFlag() {
		return OutsideFlag;
	}
	public void setOutsideFlag(int outsideFlag) {
		OutsideFlag = outsideFlag;
	}
	public int getInsideFlag() {
		return InsideFlag;
	}
	public void setInsideFlag(int insideFlag) {
		InsideFlag = insideFlag;
	}
	public int getSeatFlag() {
		return SeatFlag;
	}
	public void setSeatFlag(int seatFlag) {
		SeatFlag = seatFlag;
	}
	public int getCapacityFlag() {
		return CapacityFlag;
	}
	public void setCapacityFlag(int capacityFlag) {
		CapacityFlag = capacityFlag;
	}
	public int getDriveFlag() {
		return DriveFlag;
	}
	public void setDriveFlag(int driveFlag) {
		DriveFlag = driveFlag;
	}
	public int getAudioFlag() {
		return AudioFlag;
	}
	public void setAudioFlag(int audioFlag) {
		AudioFlag = audioFlag;
	}
	public int getEngineFlag() {
		return EngineFlag;
	}
	public void setEngineFlag(int engineFlag) {
		EngineFlag = engineFlag;
	}
	public int getWheelFlag() {
		return WheelFlag;
	}
	public void setWheelFlag(int wheelFlag) {
		WheelFlag = wheelFlag;
	}
	public int getElectricFlag() {
		return ElectricFlag;
	}
	public void setElectricFlag(int electricFlag) {
		ElectricFlag = electricFlag;
	}
	public int getTireFlag() {
		return TireFlag;
	}
	public void setTireFlag(int tireFlag) {
		TireFlag = tireFlag;
	}
	public int getPowerSteeringFlag() {
		return PowerSteeringFlag;
	}
	public void setPowerSteeringFlag(int powerSteeringFlag) {
		PowerSteeringFlag = powerSteeringFlag;
	}
	public int getSizeFlag() {
		return SizeFlag;
	}
	public void setSizeFlag(int sizeFlag) {
		SizeFlag = sizeFlag;
	}
	public String getRequestMemo() {
		return RequestMemo;
	}
	public void setRequestMemo(String requestMemo) {
		RequestMemo = requestMemo;
	}
	
}
