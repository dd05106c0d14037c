/*
 * Holds system settings read from a server XML reply, with a default kept for any tag the reply
 * omits. The constructor walks the name/value pairs from BaseInfo's parse in order, matching names
 * without regard to case, and sends each value to its setter or list. A later duplicate of a
 * single-value tag overwrites the earlier one, while Typename, Date and SessionNo values build up
 * in arrival order. Status -1 raises ServerErrorException, parse errors pass through, and any
 * other failure, such as a non-numeric port or time, becomes InvalidDataException.
 */
package cybevex.auction.HTTPInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SystemInfo extends BaseInfo {

    public static final String TAG_STATUS = "Status";
    public static final String TAG_MODE = "Mode";
    public static final String TAG_TESTPLACEID = "TestPlaceId";
    public static final String TAG_GWSTARTTIME = "GwStartTime";
    public static final String TAG_GWENDTIME = "GwEndTime";
    public static final String TAG_APPVERSION = "AndroidAppVersion";
    static String Name_CheckPortNo = "CheckPortNo";
    static String Name_VoiceFlag = "VoiceFlag";
    static String Name_VoiceServerIP = "VoiceServerIP";
    public static final String Name_InspectTime = "InspectTime";
    public static final String TAG_TYPENAME = "Typename";
    public static final String TAG_HOLDINGDATE = "Date";
    public static final String TAG_SESSIONNO = "SessionNo";
    public static final String TAG_SOUBAURL = "SoubaUrl";
    public static final  String TAG_CHATPORT= "ChatPort";
    /**
     * Stays 0 when the reply has no ChatPort pair.
     */
    private int chatPortNo;

    /**
     * Each default below survives when its tag is absent, because the constructor only overwrites
     * fields whose tag appears. For example, inspectTime stays 1000 and checkPortNo stays 0.
     */
    private String mode = "0";
    private String testPlaceId = "";
    private String gwStartTime = "";
    private String gwEndTime = "";
    private String appVersion = "0";
    private String voiceFlag = "0";
    private String voiceServerIP = "";
    private String soubaUrl = "";
    private int checkPortNo = 0;
    private int inspectTime = 1000;

    /**
     * Filled in the constructor with one entry per Date, Typename or SessionNo pair, in document
     * order. A reply with no such pairs leaves them empty, not null.
     */
    private List<String> KaisaibiList = new ArrayList<String>();
    private List<String> TypeList = new ArrayList<String>();
    private List<String> SessionList = new ArrayList<String>();

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTestPlaceId() {
        return testPlaceId;
    }

    public void setTestPlaceId(String testPlaceId) {
        this.testPlaceId = testPlaceId;
    }

    public String getGwStartTime() {
        return gwStartTime;
    }

    /**
     * Strips every colon, so "09:30" is stored as "0930". A null value is stored as null,
     * replacing the empty-string default.
     */
    public void setGwStartTime(String gwStartTime) {
        if (gwStartTime != null) {
            this.gwStartTime = gwStartTime.replace(":", "");

        } else {
            this.gwStartTime = null;
        }
    }

    public String getGwEndTime() {
        return gwEndTime;
    }

    /**
     * Same rule as the start time: "18:00" becomes "1800", and null stays null.
     */
    public void setGwEndTime(String gwEndTime) {
        if (gwEndTime != null) {
            this.gwEndTime = gwEndTime.replace(":", "");
        } else {
            this.gwEndTime = null;
        }
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getVoiceFlag() {
        return voiceFlag;
    }

    public void setVoiceFlag(String voiceFlag) {
        this.voiceFlag = voiceFlag;
    }

    public String getVoiceServerIP() {
        return voiceServerIP;
    }

    public void setVoiceServerIP(String voiceServerIP) {
        this.voiceServerIP = voiceServerIP;
    }

    public int getCheckPortNo() {
        return checkPortNo;
    }

    public void setCheckPortNo(int checkPortNo) {
        this.checkPortNo = checkPortNo;
    }

    public int getInspectTime() {
        return inspectTime;
    }

    public void setInspectTime(int inspectTime) {
        this.inspectTime = inspectTime;
    }

    /**
     * Example: a reply whose CheckPortNo is "abc" makes parseInt throw NumberFormatException,
     * which the final catch turns into InvalidDataException with that message. A -1 Status
     * anywhere aborts construction even if other fields were already filled.
     */
    public SystemInfo(String xml) throws XMLParserException, InvalidDataException,
            ServerErrorException {
        try {
            List<NameValuePair> pairs = parse(xml);
            for (NameValuePair item : pairs) {
                if (item.getName().equalsIgnoreCase(TAG_STATUS)) {
                    // -1 is rejected before setStatus, so no constructed object carries it.
                    if (Integer.parseInt(item.getValue()) == -1)
                        throw new ServerErrorException("Server Error");
                    this.setStatus(Integer.parseInt(item.getValue()));
                } else if (item.getName().equalsIgnoreCase(TAG_MODE)) {
                    this.setMode(item.getValue());
                } else if (item.getName().equalsIgnoreCase(TAG_TESTPLACEID)) {
                    this.setTestPlaceId(item.getValue());
                } else if (item.getName().equalsIgnoreCase(TAG_GWSTARTTIME)) {
                    this.setGwStartTime(item.getValue());
                } else if (item.getName().equalsIgnoreCase(TAG_GWENDTIME)) {
                    this.setGwEndTime(item.getValue());
                } else if (item.getName().equalsIgnoreCase(TAG_APPVERSION)) {
                    this.setAppVersion(item.getValue());
                } else if (item.getName().equalsIgnoreCase(Name_VoiceFlag)) {
                    this.setVoiceFlag(item.getValue());
                } else if (item.getName().equalsIgnoreCase(Name_VoiceServerIP)) {
                    this.setVoiceServerIP(item.getValue());
                } else if (item.getName().equalsIgnoreCase(Name_CheckPortNo)) {
                    // Port and time values must be decimal integers. "8080" parses, while "" or
                    // "80a" throws NumberFormatException and ends as InvalidDataException.
                    this.setCheckPortNo(Integer.parseInt(item.getValue()));
                } else if (item.getName().equalsIgnoreCase(Name_InspectTime)) {
                    this.setInspectTime((Integer.parseInt(item.getValue())));
                } else if (item.getName().equalsIgnoreCase(TAG_TYPENAME)) {
                    // Repeated tags append rather than overwrite, so two Typename pairs give a
                    // two-entry list.
                    this.TypeList.add(item.getValue());
                } else if (item.getName().equalsIgnoreCase(TAG_HOLDINGDATE)) {
                    this.KaisaibiList.add(item.getValue());
                } else if (item.getName().equalsIgnoreCase(TAG_SESSIONNO)) {
                    this.SessionList.add(item.getValue());
                } else if (item.getName().equalsIgnoreCase(TAG_SOUBAURL)) {
                    this.setSoubaUrl(item.getValue());
                } else if (item.getName().equalsIgnoreCase(TAG_CHATPORT)){
                    this.setChatPortNo(Integer.parseInt(item.getValue()));
                }
            }
        } catch (XMLParserException e) {
            e.printStackTrace();
            throw e;
        } catch (ServerErrorException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvalidDataException(e.getMessage());
        }
    }

    public int getChatPortNo() {
        return chatPortNo;
    }

    public void setChatPortNo(int chatPortNo) {
        this.chatPortNo = chatPortNo;
    }

    public String getSoubaUrl() {
        return soubaUrl;
    }

    public void setSoubaUrl(String soubaUrl) {
        this.soubaUrl = soubaUrl;
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes show up in this object. The
     * same holds for the session list.
     */
    public List<String> getTypeList() {
        return TypeList;
    }

    public List<String> getKaisaibiList() {
        return KaisaibiList == null ? new ArrayList<String>() : KaisaibiList;
    }

    public List<String> getSessionList() {
        return SessionList;
    }
}
