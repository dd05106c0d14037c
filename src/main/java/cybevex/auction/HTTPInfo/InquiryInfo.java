/*
 * Turns a server response into one inquiry record: a question, its answer, related dates and a
 * display flag. The response constructor takes the name/value pairs returned by the inherited
 * parse and copies each one whose name matches a tag constant, ignoring case. Other names are
 * skipped, and a repeated name keeps its last value. A Status of -1 raises ServerErrorException,
 * and any other status is stored through setStatus.
 */
package cybevex.auction.HTTPInfo;

import java.util.List;

import org.apache.http.NameValuePair;

public class InquiryInfo extends BaseInfo{
	/**
	 * Each field starts as an empty string, so a tag missing from the response reads back as ""
	 * and never as null.
	 */
	private String question="";
	private String answer="";
	private String updateDate="";
	private String questionDate="";
	private String answerDate="";
	private String displayFlg="";
	
	public static final String TAG_QUESTION = "Question";
	public static final String TAG_ANSWER = "Answer";
	public static final String TAG_UPDATE_DATE = "UpdateDate";
	public static final String TAG_QUESTION_DATE = "QuestionDate";
	public static final String TAG_DISPLAY_FLG = "DisplayFlg";
	public static final String TAG_ANSWER_DATE = "AnswerDate";
	public static final String TAG_STATUS = "Status";
	
	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getQuestionDate() {
		return questionDate;
	}

	public void setQuestionDate(String questionDate) {
		this.questionDate = questionDate;
	}

	public String getAnswerDate() {
		return answerDate;
	}

	public void setAnswerDate(String answerDate) {
		this.answerDate = answerDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getDisplayFlg() {
		return displayFlg;
	}

	public void setDisplayFlg(String displayFlg) {
		this.displayFlg = displayFlg;
	}

	/**
	 * Leaves every field empty, for callers that fill it through the setters.
	 */
	public InquiryInfo(){
	}

	public InquiryInfo(String response) throws XMLParserException, InvalidDataException, ServerErrorException{
		try{
			List<NameValuePair> list = parse(response);
			for(NameValuePair pair : list){
				if(pair.getName().equalsIgnoreCase(TAG_STATUS)){
					// A Status that is not a number makes parseInt throw NumberFormatException,
					// which the last catch turns into InvalidDataException.
					if(Integer.parseInt(pair.getValue())==-1)
						throw new ServerErrorException("Server Error");
					else
						this.setStatus(Integer.parseInt(pair.getValue()));
				}else if(pair.getName().equalsIgnoreCase(TAG_QUESTION)){
					this.setQuestion(pair.getValue());
				}else if(pair.getName().equalsIgnoreCase(TAG_ANSWER)){
					this.setAnswer(pair.getValue());
				}else if(pair.getName().equalsIgnoreCase(TAG_UPDATE_DATE)){
					this.setUpdateDate(pair.getValue());
				}else if(pair.getName().equalsIgnoreCase(TAG_QUESTION_DATE)){
					this.setQuestionDate(pair.getValue());
				}else if(pair.getName().equalsIgnoreCase(TAG_ANSWER_DATE)){
					this.setAnswerDate(pair.getValue());
				}else if(pair.getName().equalsIgnoreCase(TAG_DISPLAY_FLG)){
					this.setDisplayFlg(pair.getValue());
				}
			}	
		}catch(ServerErrorException e){
			// Caught before the general catch so the server error reaches the caller unwrapped;
			// XMLParserException below is handled the same way.
			throw e;
		}catch(XMLParserException e){
			e.printStackTrace();
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw new InvalidDataException(e.getMessage());
		}
	}

}
