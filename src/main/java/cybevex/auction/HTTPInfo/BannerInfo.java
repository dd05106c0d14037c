/*
 * Holds banner and branding data read from a server XML reply: five numbered banner slots, each
 * with a URL, an image and a deletion flag, a top banner with URL, flag and content text, and
 * start, login and logo images. The constructor walks the name/value pairs from BaseInfo.parse and
 * matches tag names case-insensitively. It stores text values as given and Base64-decodes image
 * values into byte arrays. Status -1 raises ServerErrorException, parse errors pass through as
 * XMLParserException, and any other failure becomes InvalidDataException. The remaining methods
 * are plain accessors over the stored fields.
 */
package cybevex.auction.HTTPInfo;

import android.util.Base64;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Banner data structure.
 */
public class BannerInfo extends BaseInfo {


    /**
     * Compared with equalsIgnoreCase against each parsed name, as are all the tag constants below.
     */
    public static final String TAG_STATUS = "Status";

    /**
     * Slots 1 to 5 each use a URL tag, a Base64 image tag and a deletion-flag tag. The flag is
     * kept as raw text and is not interpreted here.
     */
    public static final String BANNER_URL_1 = "BannerUrl1";
    public static final String BANNER_IMAGE_1 = "BannerImage1";
    public static final String BANNER_URL_DEL_FLAG_1 = "BannerUrlDelFlag1";
    public static final String BANNER_URL_2 = "BannerUrl2";
    public static final String BANNER_IMAGE_2 = "BannerImage2";
    public static final String BANNER_URL_DEL_FLAG_2 = "BannerUrlDelFlag2";
    public static final String BANNER_URL_3 = "BannerUrl3";
    public static final String BANNER_IMAGE_3 = "BannerImage3";
    public static final String BANNER_URL_DEL_FLAG_3 = "BannerUrlDelFlag3";
    public static final String BANNER_URL_4 = "BannerUrl4";
    public static final String BANNER_IMAGE_4 = "BannerImage4";
    public static final String BANNER_URL_DEL_FLAG_4 = "BannerUrlDelFlag4";
    public static final String BANNER_URL_5 = "BannerUrl5";
    public static final String BANNER_IMAGE_5 = "BannerImage5";
    public static final String BANNER_URL_DEL_FLAG_5 = "BannerUrlDelFlag5";
    /**
     * Base64 image tags that belong to no numbered slot.
     */
    public static final String START_IMAGE = "StartImage";

    /**
     * Top banner tags, all stored as plain strings without decoding.
     */
    public static final String BANNER_URL_TOP = "BannerUrlTop";
    public static final String BANNER_URL_TOP_DEL_FLG = "BannerUrlTopDelFlg";
    public static final String LOGIN_IMAGE = "LoginImage";
    public static final String LOGIN_LOGO = "LoginLogo";

    public static final String BANNER_URL_TOP_CONTENT = "BannerUrlTopContent";





    private String info = null;


    /**
     * Every field starts as null and stays null when the reply lacks its tag.
     */
    private String bannerUrl1 = null;
    /**
     * Decoded image bytes. The value is null when the tag is absent or decodes to zero bytes.
     */
    private byte[] bannerImage1 = null;
    private String bannerUrlDelFlag1 = null;
    private String bannerUrl2 = null;
    private byte[] bannerImage2 = null;
    private String bannerUrlDelFlag2 = null;
    private String bannerUrl3 = null;
    private byte[] bannerImage3 = null;
    private String bannerUrlDelFlag3 = null;
    private String bannerUrl4 = null;
    private byte[] bannerImage4 = null;
    private String bannerUrlDelFlag4 = null;
    private String bannerUrl5 = null;
    private byte[] bannerImage5 = null;
    private String bannerUrlDelFlag5 = null;
    private byte[] startImage = null;

    private String bannerUrlTop = null;
    private String bannerUrlTopDelFlg = null;
    private byte[] loginImage = null;
    private byte[] loginLogo = null;

    private String bannerUrlTopContent = null;


    /**
     * Each match overwrites its field, so if a tag appears more than once the last value wins.
     */
    public BannerInfo(String strXML) throws XMLParserException, InvalidDataException, ServerErrorException {
        List<NameValuePair> listInfo;

        try {
            listInfo = BaseInfo.parse(strXML);
            for (NameValuePair pair : listInfo) {
                // A Status of -1 throws before later pairs are read, so fields that come after it
                // in the reply stay null.
                if (pair.getName().equalsIgnoreCase(TAG_STATUS)) {

                    if (Integer.parseInt(pair.getValue()) == -1) {
                        throw new ServerErrorException("Server Error");
                    } else {
                        setStatus(Integer.parseInt(pair.getValue()));
                    }

                } else if (pair.getName().equalsIgnoreCase(BANNER_URL_1)) {
                    setBannerUrl1(pair.getValue());
                } else if (pair.getName().equalsIgnoreCase(BANNER_IMAGE_1)) {

                    // An empty value decodes to an empty array, so the slot gets null rather than
                    // a zero-length image. Invalid Base64 makes Base64.decode throw
                    // IllegalArgumentException, which the generic catch wraps as
                    // InvalidDataException.
                    byte[] byteImage = Base64.decode(pair.getValue(), Base64.DEFAULT);
                    if (byteImage != null && byteImage.length > 0) {
                        setBannerImage1(byteImage);

                    }else
                    {
                        setBannerImage1(null);
                    }
                } else if (pair.getName().equalsIgnoreCase(BANNER_URL_DEL_FLAG_1)) {
                    setBannerUrlDelFlag1(pair.getValue());
                } else if (pair.getName().equalsIgnoreCase(BANNER_URL_2)) {
                    setBannerUrl2(pair.getValue());
                } else if (pair.getName().equalsIgnoreCase(BANNER_IMAGE_2)) {
                    byte[] byteImage = Base64.decode(pair.getValue(), Base64.DEFAULT);
                    if (byteImage != null && byteImage.length > 0) {
                        setBannerImage2(byteImage);
                    }else
                    {
                        setBannerImage2(null);
                    }
                } else if (pair.getName().equalsIgnoreCase(BANNER_URL_DEL_FLAG_2)) {
                    setBannerUrlDelFlag2(pair.getValue());
                }else if (pair.getName().equalsIgnoreCase(START_IMAGE)) {
                    // The start image, login image and login logo follow the same decode-or-null
                    // rule as the slot images.
                    byte[] byteImage = Base64.decode(pair.getValue(), Base64.DEFAULT);
                    if (byteImage != null && byteImage.length > 0) {
                        setStartImage(byteImage);
                    }else
                    {
                        setStartImage(null);
                    }
                }else if (pair.getName().equalsIgnoreCase(LOGIN_IMAGE)) {
                    byte[] byteImage = Base64.decode(pair.getValue(), Base64.DEFAULT);
                    if (byteImage != null && byteImage.length > 0) {
                        setLoginImage(byteImage);
                    }else
                    {
                        setLoginImage(null);
                    }
                }else if (pair.getName().equalsIgnoreCase(LOGIN_LOGO)) {
                    byte[] byteImage = Base64.decode(pair.getValue(), Base64.DEFAULT);
                    if (byteImage != null && byteImage.length > 0) {
                        setLoginLogo(byteImage);
                    }else
                    {
                        setLoginLogo(null);
                    }
                }else if (pair.getName().equalsIgnoreCase(BANNER_URL_3)) {
                    setBannerUrl3(pair.getValue());
                }else if (pair.getName().equalsIgnoreCase(BANNER_IMAGE_3)) {
                    byte[] byteImage = Base64.decode(pair.getValue(), Base64.DEFAULT);
                    if (byteImage != null && byteImage.length > 0) {
                        setBannerImage3(byteImage);

                    }else
                    {
                        setBannerImage3(null);
                    }
                } else if (pair.getName().equalsIgnoreCase(BANNER_URL_DEL_FLAG_3)) {
                    setBannerUrlDelFlag3(pair.getValue());
                }
                else if (pair.getName().equalsIgnoreCase(BANNER_URL_4)) {
                    setBannerUrl4(pair.getValue());
                }else if (pair.getName().equalsIgnoreCase(BANNER_IMAGE_4)) {
                    byte[] byteImage = Base64.decode(pair.getValue(), Base64.DEFAULT);
                    if (byteImage != null && byteImage.length > 0) {
                        setBannerImage4(byteImage);

                    }else
                    {
                        setBannerImage4(null);
                    }
                } else if (pair.getName().equalsIgnoreCase(BANNER_URL_DEL_FLAG_4)) {
                    setBannerUrlDelFlag4(pair.getValue());
                }
                else if (pair.getName().equalsIgnoreCase(BANNER_URL_5)) {
                    setBannerUrl5(pair.getValue());
                }else if (pair.getName().equalsIgnoreCase(BANNER_IMAGE_5)) {
                    byte[] byteImage = Base64.decode(pair.getValue(), Base64.DEFAULT);
                    if (byteImage != null && byteImage.length > 0) {
                        setBannerImage5(byteImage);

                    }else
                    {
                        setBannerImage5(null);
                    }
                } else if (pair.getName().equalsIgnoreCase(BANNER_URL_DEL_FLAG_5)) {
                    setBannerUrlDelFlag5(pair.getValue());
                }

                else if (pair.getName().equalsIgnoreCase(BANNER_URL_TOP)) {
                    // The top banner URL, its flag and its content are stored exactly as parsed.
                    setBannerUrlTop(pair.getValue());
                } else if (pair.getName().equalsIgnoreCase(BANNER_URL_TOP_DEL_FLG)) {
                    setBannerUrlTopDelFlg(pair.getValue());
                }
                else if (pair.getName().equalsIgnoreCase(BANNER_URL_TOP_CONTENT)) {
                    setBannerUrlTopContent(pair.getValue());
                }

            }
        } catch (XMLParserException e) {
            e.printStackTrace();
            throw e;
        } catch (ServerErrorException e) {
            // Rethrown unchanged so the generic catch does not wrap it. AsyncRequest then reports
            // it as ERROR_UNKNOW.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a non-numeric Status or bad Base64, becomes
            // InvalidDataException with the original message.
            e.printStackTrace();
            throw new InvalidDataException(e.getMessage());
        }
    }

    public String getBannerUrl3() {
        return bannerUrl3;
    }

    public void setBannerUrl3(String bannerUrl3) {
        this.bannerUrl3 = bannerUrl3;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by a caller show up in later
     * calls.
     */
    public byte[] getBannerImage3() {
        return bannerImage3;
    }

    /**
     * Stores the given array reference as is. The constructor passes null here when the image is
     * absent or empty.
     */
    public void setBannerImage3(byte[] bannerImage3) {
        this.bannerImage3 = bannerImage3;
    }

    /**
     * Raw flag text from the reply, or null if the tag was absent.
     */
    public String getBannerUrlDelFlag3() {
        return bannerUrlDelFlag3;
    }

    public void setBannerUrlDelFlag3(String bannerUrlDelFlag3) {
        this.bannerUrlDelFlag3 = bannerUrlDelFlag3;
    }

    public String getBannerUrl4() {
        return bannerUrl4;
    }

    public void setBannerUrl4(String bannerUrl4) {
        this.bannerUrl4 = bannerUrl4;
    }

    public byte[] getBannerImage4() {
        return bannerImage4;
    }

    public void setBannerImage4(byte[] bannerImage4) {
        this.bannerImage4 = bannerImage4;
    }

    public String getBannerUrlDelFlag4() {
        return bannerUrlDelFlag4;
    }

    public void setBannerUrlDelFlag4(String bannerUrlDelFlag4) {
        this.bannerUrlDelFlag4 = bannerUrlDelFlag4;
    }

    public String getBannerUrl5() {
        return bannerUrl5;
    }

    public void setBannerUrl5(String bannerUrl5) {
        this.bannerUrl5 = bannerUrl5;
    }

    public byte[] getBannerImage5() {
        return bannerImage5;
    }

    public void setBannerImage5(byte[] bannerImage5) {
        this.bannerImage5 = bannerImage5;
    }

    public String getBannerUrlDelFlag5() {
        return bannerUrlDelFlag5;
    }

    public void setBannerUrlDelFlag5(String bannerUrlDelFlag5) {
        this.bannerUrlDelFlag5 = bannerUrlDelFlag5;
    }

    public String getBannerUrlTop() {
        return bannerUrlTop;
    }

    public void setBannerUrlTop(String bannerUrlTop) {
        this.bannerUrlTop = bannerUrlTop;
    }
    /**
     * Raw BannerUrlTopDelFlg text, or null if the tag was absent.
     */
    public String getBannerUrlTopDelFlg() {
        return bannerUrlTopDelFlg;
    }

    public void setBannerUrlTopDelFlg(String bannerUrlTopDelFlg) {
        this.bannerUrlTopDelFlg = bannerUrlTopDelFlg;
    }

    /**
     * As with the slot images, the same array instance is returned each time.
     */
    public byte[] getLoginImage() {
        return loginImage;
    }

    public void setLoginImage(byte[] loginImage) {
        this.loginImage = loginImage;
    }

    public byte[] getLoginLogo() {
        return loginLogo;
    }

    public void setLoginLogo(byte[] loginLogo) {
        this.loginLogo = loginLogo;
    }

    /**
     * Returns the BannerUrlTopContent text exactly as parsed.
     */
    public String getBannerUrlTopContent() {
        return bannerUrlTopContent;
    }

    public void setBannerUrlTopContent(String bannerUrlTopContent) {
        this.bannerUrlTopContent = bannerUrlTopContent;
    }




    /**
     * Get the Info.
     *
     * @return the Info.
     */
    public String getInfo() {
        return info;
    }
    public String getBannerUrl1() {
        return bannerUrl1;
    }
    public byte[] getBannerImage1() {
        return bannerImage1;
    }
    public String getBannerUrlDelFlag1() {
        return bannerUrlDelFlag1;
    }
    public String getBannerUrl2() {
        return bannerUrl2;
    }
    public byte[] getBannerImage2() {
        return bannerImage2;
    }
    public String getBannerUrlDelFlag2() {
        return bannerUrlDelFlag2;
    }
    /**
     * Null when the reply lacked StartImage or its value decoded to zero bytes.
     */
    public byte[] getStartImage() {
        return startImage;
    }



    /**
     * Set the Info.
     *
     * @param info the Info.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    public void setBannerUrl1(String bannerUrl1) {
        this.bannerUrl1 = bannerUrl1;
    }
    /**
     * The setters do no checking. The constructor calls them for every recognised tag.
     */
    public void setBannerImage1(byte[] bannerImage1) {
        this.bannerImage1 = bannerImage1;
    }
    public void setBannerUrlDelFlag1(String bannerUrlDelFlag1) {
        this.bannerUrlDelFlag1 = bannerUrlDelFlag1;
    }
    public void setBannerUrl2(String bannerUrl2) {
        this.bannerUrl2 = bannerUrl2;
    }
    public void setBannerImage2(byte[] bannerImage2) {
        this.bannerImage2 = bannerImage2;
    }
    public void setBannerUrlDelFlag2(String bannerUrlDelFlag2) {
        this.bannerUrlDelFlag2 = bannerUrlDelFlag2;
    }
    /**
     * Unlike the constructor's path, this keeps an empty array instead of turning it into null.
     */
    public void setStartImage(byte[] startImage) {
        this.startImage = startImage;
    }


}
