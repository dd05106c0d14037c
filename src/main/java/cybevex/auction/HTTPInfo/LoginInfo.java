/*
 * Reads a login response into a result, the member type, name and number, and the Newbie, Code,
 * DouiFlg and LanguageFlg values. The response constructor matches each pair from the inherited
 * parse against the tag constants, ignoring case. It skips unknown names, and a repeated name
 * keeps its last value. A Status of -1 raises ServerErrorException, XMLParserException passes
 * through, and other failures, such as a non-numeric Status, become InvalidDataException.
 */
package cybevex.auction.HTTPInfo;

import java.util.List;

import org.apache.http.NameValuePair;

public class LoginInfo extends BaseInfo{
	/**
	 * username and password are not filled from the response; only their setters write them.
	 */
	private String username = "";
	private String password = "";
	private String result = "";
	private String memberType = "";
	private String memberName = "";
	private String lanFlg = "";
	private String memberNo = "";
	private String newbie = "";
	
	
	public static final String TAG_RESULT = "Result";
	public static final String TAG_MEMBER_TYPE = "MemberType";
	public static final String TAG_MEMBER_NM = "MemberName";
	public static final String TAG_STATUS = "Status";
	public static final String TAG_MEMBER_NO = "MemberNo";
	public static final String TAG_CODE = "Code";
	public static final String TAG_NEWBIE = "Newbie";
	public static final String TAG_DOUIFLG = "DouiFlg";
	public static final String TAG_LANFLG = "LanguageFlg";
	
	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public String getResult() {
		return result;
	}


	public void setResult(String result) {
		this.result = result;
	}


	public String getMemberType() {
		return memberType;
	}


	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}


	public String getMemberName() {
		return memberName;
	}


	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}


	public LoginInfo(String response) throws XMLParserException, InvalidDataException, ServerErrorException{
		try{
			List<NameValuePair> list = parse(response);
			for(NameValuePair pair : list){
				if(pair.getName().equalsIgnoreCase(TAG_STATUS)){
					// The status is parsed twice, once for the -1 check and once to store it, so a
					// value that is not a number fails on the first parse.
					if(Integer.parseInt(pair.getValue())==-1)
						throw new ServerErrorException("Server Error");
					else
						this.setStatus(Integer.parseInt(pair.getValue()));
				}else if(pair.getName().equalsIgnoreCase(TAG_RESULT)){
					this.setResult(pair.getValue());
				}else if(pair.getName().equalsIgnoreCase(TAG_MEMBER_TYPE)){
					this.setMemberType(pair.getValue());
				}else if(pair.getName().equalsIgnoreCase(TAG_MEMBER_NO)){
					this.setMemberNo(pair.getValue());
				}else if(pair.getName().equalsIgnoreCase(TAG_NEWBIE)){
					this.setNewbie(pair.getValue());
				}else if(pair.getName().equalsIgnoreCase(TAG_CODE)){
					this.setCode(pair.getValue());
				}else if(pair.getName().equalsIgnoreCase(TAG_MEMBER_NM)){
					this.setMemberName(pair.getValue());
				}else if(pair.getName().equalsIgnoreCase(TAG_DOUIFLG)){
					this.setDouiFlg(pair.getValue());
				}else if(pair.getName().equalsIgnoreCase(TAG_LANFLG)){
					this.setLanFlg(pair.getValue());
				}
			}	
		}catch(ServerErrorException e){
			// ServerErrorException and XMLParserException are caught ahead of Exception so they
			// are rethrown as they are instead of being wrapped in InvalidDataException.
			throw e;
		}catch(XMLParserException e){
			e.printStackTrace();
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw new InvalidDataException(e.getMessage());
		}
	}


	public String getLanFlg() {
		return lanFlg;
	}


	public void setLanFlg(String lanFlg) {
		this.lanFlg = lanFlg;
	}


	public String getMemberNo() {
		return memberNo;
	}


	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}


	public String getNewbie() {
		return newbie;
	}


	public void setNewbie(String newbie) {
		this.newbie = newbie;
	}


	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public String getDouiFlg() {
		return douiFlg;
	}


	public void setDouiFlg(String douiFlg) {
		this.douiFlg = douiFlg;
	}
	
	/**
	 * Field initializers run before the constructor body wherever they appear in the class, so
	 * these "" defaults are set before the parse loop and never overwrite parsed values. douiFlg
	 * has package access, unlike the other fields.
	 */
	String douiFlg="";
	private String code = "";
}
