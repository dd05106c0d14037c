/*
 * Decodes up to ten Base64 images from a server XML reply into byte arrays. The constructor
 * flattens the reply with BaseInfo.parse, then handles each pair by name: Status is checked and
 * stored, and Image1 to Image10 are decoded with Base64.DEFAULT into the matching field. A Status
 * of -1 raises ServerErrorException. Parse failures stay XMLParserException, and other failures
 * while reading a pair become InvalidDataException.
 */
package cybevex.auction.HTTPInfo;

import java.util.List;

import android.util.Base64;

import org.apache.http.NameValuePair;

public class ImageInfo extends BaseInfo{
	/**
	 * These are the element names for the ten image slots, matched case-insensitively in the
	 * constructor.
	 */
	private String Name_Img1 = "Image1";
	private String Name_Img2 = "Image2";
	private String Name_Img3 = "Image3";
	private String Name_Img4 = "Image4";
	private String Name_Img5 = "Image5";
	private String Name_Img6= "Image6";
	private String Name_Img7 = "Image7";
	private String Name_Img8 = "Image8";
	private String Name_Img9 = "Image9";
	private String Name_Img10 = "Image10";

	/**
	 * Each image field stays null when its element is absent or empty, or when its value decodes
	 * to zero bytes.
	 */
	private byte[] img1;
	public byte[] getImg1() {
		return img1;
	}

	public void setImg1(byte[] img1) {
		this.img1 = img1;
	}

	public byte[] getImg2() {
		return img2;
	}

	public void setImg2(byte[] img2) {
		this.img2 = img2;
	}

	public byte[] getImg3() {
		return img3;
	}

	public void setImg3(byte[] img3) {
		this.img3 = img3;
	}

	public byte[] getImg4() {
		return img4;
	}

	public void setImg4(byte[] img4) {
		this.img4 = img4;
	}

	public byte[] getImg5() {
		return img5;
	}

	public void setImg5(byte[] img5) {
		this.img5 = img5;
	}

	public byte[] getImg6() {
		return img6;
	}

	public void setImg6(byte[] img6) {
		this.img6 = img6;
	}

	public byte[] getImg7() {
		return img7;
	}

	public void setImg7(byte[] img7) {
		this.img7 = img7;
	}

	public byte[] getImg8() {
		return img8;
	}

	public void setImg8(byte[] img8) {
		this.img8 = img8;
	}

	public byte[] getImg9() {
		return img9;
	}

	public void setImg9(byte[] img9) {
		this.img9 = img9;
	}

	public byte[] getImg10() {
		return img10;
	}

	public void setImg10(byte[] img10) {
		this.img10 = img10;
	}

	private byte[] img2 , img3, img4, img5, img6, img7, img8, img9, img10;
	
	/**
	 * Pairs are handled in document order, so a repeated ImageN overwrites the earlier image.
	 * Status -1 throws before the status field is set. A non-numeric Status throws
	 * NumberFormatException, which the general catch turns into InvalidDataException. The
	 * error-message elements read by BaseInfo(String) are not read here, so those fields stay
	 * null.
	 */
	public ImageInfo(String str) throws XMLParserException, InvalidDataException,ServerErrorException{
		try{
			List<NameValuePair> iList = parse(str);
			for (NameValuePair nameValuePair : iList) {
				if (nameValuePair.getName().equalsIgnoreCase(
						BaseInfo.TAG_STATUS)){
					if(Integer.parseInt(nameValuePair.getValue()) == -1){
								throw new ServerErrorException("Server Error");
								}
					setStatus(Integer.parseInt(nameValuePair.getValue()));}
				else if (nameValuePair.getName().equalsIgnoreCase(Name_Img1)){
					// Invalid Base64 makes Base64.decode throw IllegalArgumentException, which the
					// general catch turns into InvalidDataException. A value that decodes to no
					// bytes is stored as null rather than as an empty array.
					byte[] decodedByte = Base64.decode(nameValuePair.getValue(), Base64.DEFAULT);
					if(decodedByte!=null && decodedByte.length > 0)
						setImg1(decodedByte);
					else
						setImg1(null);	
				}
					
				else if (nameValuePair.getName().equalsIgnoreCase(Name_Img2)){
					byte[] decodedByte2 = Base64.decode(nameValuePair.getValue(), Base64.DEFAULT);
					if(decodedByte2!=null && decodedByte2.length > 0)
						setImg2(decodedByte2);
					else
						setImg2(null);	
				}	
				else if (nameValuePair.getName().equalsIgnoreCase(Name_Img3)){
					byte[] decodedByte3 = Base64.decode(nameValuePair.getValue(), Base64.DEFAULT);
					if(decodedByte3!=null && decodedByte3.length > 0)
						setImg3(decodedByte3);
					else
						setImg3(null);	
				}
				else if (nameValuePair.getName().equalsIgnoreCase(Name_Img4)){
					byte[] decodedByte4 = Base64.decode(nameValuePair.getValue(), Base64.DEFAULT);
					if(decodedByte4!=null && decodedByte4.length > 0)
						setImg4(decodedByte4);
					else
						setImg4(null);	
				}
				else if (nameValuePair.getName().equalsIgnoreCase(Name_Img5)){
					byte[] decodedByte5 = Base64.decode(nameValuePair.getValue(), Base64.DEFAULT);
					if(decodedByte5!=null && decodedByte5.length > 0)
						setImg5(decodedByte5);
					else
						setImg5(null);	
				}
				else if (nameValuePair.getName().equalsIgnoreCase(Name_Img6)){
					byte[] decodedByte6 = Base64.decode(nameValuePair.getValue(), Base64.DEFAULT);
					if(decodedByte6!=null && decodedByte6.length > 0)
						setImg6(decodedByte6);
					else
						setImg6(null);
				}	
				else if (nameValuePair.getName().equalsIgnoreCase(Name_Img7)){
					byte[] decodedByte7 = Base64.decode(nameValuePair.getValue(), Base64.DEFAULT);
					if(decodedByte7!=null && decodedByte7.length > 0)
						setImg7(decodedByte7);
					else
						setImg7(null);	
				}
				else if (nameValuePair.getName().equalsIgnoreCase(Name_Img8)){
					byte[] decodedByte8 = Base64.decode(nameValuePair.getValue(), Base64.DEFAULT);
					if(decodedByte8!=null && decodedByte8.length > 0)
						setImg8(decodedByte8);
					else
						setImg8(null);	
				}
				else if (nameValuePair.getName().equalsIgnoreCase(Name_Img9)){
					byte[] decodedByte9 = Base64.decode(nameValuePair.getValue(), Base64.DEFAULT);
					if(decodedByte9!=null && decodedByte9.length > 0)
						setImg9(decodedByte9);
					else
						setImg9(null);	
				}
				else if (nameValuePair.getName().equalsIgnoreCase(Name_Img10)){
					byte[] decodedByte10 = Base64.decode(nameValuePair.getValue(), Base64.DEFAULT);
					if(decodedByte10!=null && decodedByte10.length > 0)
						setImg10(decodedByte10);
					else
						setImg10(null);	
				}
			}
		}catch (XMLParserException e) {
			// Caught ahead of the general catch so a parse failure is not rewrapped as
			// InvalidDataException.
			e.printStackTrace();
			throw e;
		}catch (ServerErrorException e) {
			// Rethrown without a stack trace; because it is caught before the general catch, it is
			// not wrapped as InvalidDataException.
			throw e;
		}
		
		catch (Exception e) {
			e.printStackTrace();
			throw new InvalidDataException(e.getMessage());
		}
	}
}
