/*
 * Part of the backend stand-in: the member's own requests (absentee bids, negotiation, questions, settings, logs, countries, preview requests)
 * and My Page's settlement page.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cybevex.auction.crypt.Crypt;

public class MemberScripts {

    /** The personal fields of a preview request, sent encrypted both ways and kept decrypted. */
    private static final String[] PERSONAL = {"PersonName", "TEL", "TEL2", "FAX"};
    private static final String[] CHECKS = {"OutsideFlag", "InsideFlag", "SeatFlag", "CapacityFlag", "DriveFlag",
            "AudioFlag", "EngineFlag", "WheelFlag", "ElectricFlag", "TireFlag", "PowerSteeringFlag", "SizeFlag"};

    static void register(Backend b) {
        b.script("HP_RegistAbsenceBid", form -> absenceBid(b, form));
        b.script("GetNegotiationInfo", form -> negotiation(b, form));
        b.script("UpdateSellingResult", form -> sellingResult(b, form));
        b.script("UpdateReHoldPrice", form -> reholdPrice(b, form));
        b.script("updateInquiry", form -> askQuestion(b, form));
        b.script("HP_AppLog", form -> appLog(b, form));
        b.script("GetPushSetting", form -> setting(b, form, "FavoriteFlg", "FavoriteFlg"));
        b.script("UpdatePushSetting", form -> LoginScripts.update(b, form.get("LoginID"), "FavoriteFlg", form.get("FavoriteFlg")));
        b.script("GetLanguageSetting", form -> setting(b, form, "LanguageFlg", "LanguageFlg"));
        b.script("UpdateLanguageSetting", form -> LoginScripts.update(b, form.get("LoginID"), "LanguageFlg", form.get("LanguageFlg")));
        // The auction setting screen reads its flag from the LanguageFlg tag.
        b.script("GetAucSetting", form -> setting(b, form, "AucFlg", "LanguageFlg"));
        b.script("UpdateAucSetting", form -> LoginScripts.update(b, form.get("LoginID"), "AucFlg", form.get("AucFlg")));
        b.script("HP_GetCountry", form -> countries(b));
        b.script("HP_GetMemberType", form -> memberType(b, form));
        b.script("RCAGetRequestContents", form -> previewRequest(b, form));
        b.script("RCAGetRequestRuleURL", form -> ruleUrl(b, form));
        b.script("RCARegistRequestContents", form -> registPreviewRequest(b, form));
    }

    private static String refuse(String japanese, String english) {
        return new Xml().status(1).add("ErrorMessage", japanese).add("ErrorMessageEnglish", english).toString();
    }

    private static boolean wholeNumber(String text) {
        return text != null && text.matches("[0-9]{1,9}");
    }

    private static String today() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    /** A price of -1 withdraws the member's bid; any other must be a whole number of yen from the start price up. */
    private static String absenceBid(Backend b, Map<String, String> form) {
        String loginId = form.get("LoginID");
        Map<String, String> lot = ItemScripts.lot(b, form.get("PlaceID"), form.get("ItemNo"));
        if (LoginScripts.member(b, loginId) == null || lot == null || !lot.get("SessionNo").equals(form.get("TimesNo"))) {
            return refuse("\u5bfe\u8c61\u306e\u51fa\u54c1\u304c\u3042\u308a\u307e\u305b\u3093\u3002", "The lot was not found.");
        }
        if (!lot.get("State").equals("0") || !lot.get("AbsenceFlag").equals("1")) {
            return refuse("\u3053\u306e\u51fa\u54c1\u306b\u306f\u4e0d\u5728\u5165\u672d\u3067\u304d\u307e\u305b\u3093\u3002",
                    "Absentee bids are closed for this lot.");
        }
        Map<String, String> bid = ItemScripts.mark(b, "absences", loginId, lot);
        String price = form.get("Price");
        if ("-1".equals(price)) {
            if (bid == null) {
                return refuse("\u767b\u9332\u3055\u308c\u305f\u4e0d\u5728\u5165\u672d\u304c\u3042\u308a\u307e\u305b\u3093\u3002",
                        "There is no absentee bid to withdraw.");
            }
            b.table("absences").rows.remove(bid);
            return new Xml().status(0).toString();
        }
        if (!wholeNumber(price) || Long.parseLong(price) < ItemScripts.price(lot.get("StartPrice"))) {
            return refuse("\u958b\u59cb\u4fa1\u683c\u4ee5\u4e0a\u306e\u91d1\u984d\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
                    "Enter a price from the start price up.");
        }
        if (bid == null) {
            bid = b.table("absences").add(ItemScripts.row(loginId, lot));
        }
        bid.put("Price", String.valueOf(Long.parseLong(price)));
        return new Xml().status(0).toString();
    }

    /** A lot of the session that is in negotiation after the sale, or null. */
    private static Map<String, String> negotiated(Backend b, Map<String, String> form) {
        Map<String, String> lot = ItemScripts.lot(b, form.get("PlaceID"), form.get("SellNo"));
        return lot != null && lot.get("SessionNo").equals(form.get("SessionNo"))
                && lot.get("SellingResultBK").equals("1") ? lot : null;
    }

    /** The lot's prices, its highest absentee bid and the member's memo on it. */
    private static String negotiation(Backend b, Map<String, String> form) {
        Map<String, String> lot = negotiated(b, form);
        if (lot == null) {
            return new Xml().status(1).toString();
        }
        long highest = 0;
        for (Map<String, String> bid : b.table("absences").where(r -> r.get("PlaceID").equals(lot.get("PlaceID"))
                && r.get("ItemNo").equals(lot.get("ItemNo")))) {
            highest = Math.max(highest, ItemScripts.price(bid.get("Price")));
        }
        Map<String, String> memo = ItemScripts.mark(b, "memos", form.get("LoginID"), lot);
        return new Xml().status(0).add("AskingPrice", lot.get("AskingPrice")).add("LastPrice", lot.get("LastPrice"))
                .add("HoldPrice", lot.get("HoldPrice")).add("HoldFlg", lot.get("HoldFlg"))
                .add("ReHoldPrice", lot.get("ReholdPrice")).add("AbsenceBidPrice", highest == 0 ? "" : highest)
                .add("Memo", memo == null ? "" : memo.get("Memo")).toString();
    }

    /**
     * ResultFlg 1 offers the lot at the posted hold price (from the last bid up to the asking
     * price), 2 withdraws it, 6 sells it at the posted price or, with none, at the last bid.
     */
    private static String sellingResult(Backend b, Map<String, String> form) {
        Map<String, String> lot = negotiated(b, form);
        if (lot == null || !lot.get("SellingResult").equals("1")) {
            return new Xml().status(1).toString();
        }
        String holdPrice = form.get("HoldPrice") == null ? "" : form.get("HoldPrice");
        switch (String.valueOf(form.get("ResultFlg"))) {
            case "1":
                if (!wholeNumber(holdPrice) || Long.parseLong(holdPrice) < ItemScripts.price(lot.get("LastPrice"))
                        || Long.parseLong(holdPrice) > ItemScripts.price(lot.get("AskingPrice"))) {
                    return new Xml().status(1).toString();
                }
                lot.put("HoldPrice", holdPrice);
                lot.put("HoldFlg", "1".equals(form.get("HoldFlg")) ? "1" : "0");
                break;
            case "2":
                lot.put("SellingResult", "2");
                lot.put("State", "4");
                break;
            case "6":
                if (!holdPrice.isEmpty() && !wholeNumber(holdPrice)) {
                    return new Xml().status(1).toString();
                }
                lot.put("SellingResult", "6");
                lot.put("State", "2");
                lot.put("LastPrice", holdPrice.isEmpty() ? lot.get("LastPrice") : holdPrice);
                break;
            default:
                return new Xml().status(1).toString();
        }
        return new Xml().status(0).toString();
    }

    /** The buyer's counter-offer on an offered lot: from the last bid up to the hold price. */
    private static String reholdPrice(Backend b, Map<String, String> form) {
        Map<String, String> lot = negotiated(b, form);
        String price = form.get("ReHoldPrice");
        if (lot == null || !lot.get("SellingResult").equals("1") || lot.get("HoldPrice").isEmpty() || !wholeNumber(price)
                || Long.parseLong(price) < ItemScripts.price(lot.get("LastPrice"))
                || Long.parseLong(price) > ItemScripts.price(lot.get("HoldPrice"))) {
            return new Xml().status(1).toString();
        }
        lot.put("ReholdPrice", price);
        return new Xml().status(0).toString();
    }

    /** The member's question on the lot; asking again replaces it and clears the answer. */
    private static String askQuestion(Backend b, Map<String, String> form) {
        String loginId = form.get("LoginID");
        Map<String, String> lot = SearchScripts.lotBySellNo(b, form);
        String question = form.get("Question");
        if (LoginScripts.member(b, loginId) == null || lot == null || question == null || question.isBlank()) {
            return new Xml().status(1).toString();
        }
        Map<String, String> asked = ItemScripts.mark(b, "inquiries", loginId, lot);
        if (asked == null) {
            asked = b.table("inquiries").add(ItemScripts.row(loginId, lot));
        }
        asked.put("Question", question);
        asked.put("QuestionDate", today());
        asked.put("Answer", "");
        asked.put("AnswerDate", "");
        return new Xml().status(0).toString();
    }

    /** Keeps the app's logs as sent; Result 1 when they were taken. */
    private static String appLog(Backend b, Map<String, String> form) {
        if (LoginScripts.member(b, form.get("LoginID")) == null) {
            return new Xml().status(0).add("Result", "0").toString();
        }
        Map<String, String> log = new LinkedHashMap<>();
        log.put("LoginID", form.get("LoginID"));
        log.put("InfoLog", form.get("InfoLog"));
        log.put("ErrorLog", form.get("ErrorLog"));
        b.table("applogs").add(log);
        return new Xml().status(0).add("Result", "1").toString();
    }

    private static String setting(Backend b, Map<String, String> form, String column, String tag) {
        Map<String, String> member = LoginScripts.member(b, form.get("LoginID"));
        return member == null ? new Xml().status(1).toString() : new Xml().status(0).add(tag, member.get(column)).toString();
    }

    private static String countries(Backend b) {
        Xml xml = new Xml().status(0);
        for (Map<String, String> country : b.table("countries").rows) {
            xml.open("Countries");
            country.forEach(xml::add);
            xml.close("Countries");
        }
        return xml.toString();
    }

    private static String memberType(Backend b, Map<String, String> form) {
        Map<String, String> member = LoginScripts.member(b, form.get("LoginID"));
        return member == null ? new Xml().status(1).toString()
                : new Xml().status(0).add("MemberType", member.get("MemberType")).toString();
    }

    /**
     * A phone change (LoginScripts hands over logins that carry a member number): without AuthFlg
     * the new number gets a code, kept for resends, sent to the country code last posted; with
     * AuthFlg 1 the member takes the number and that country code.
     */
    static String changePhone(Backend b, Map<String, String> form) {
        Map<String, String> member = b.table("members").find("MemberNo", form.get("MemberNo"));
        String phone = form.get("LoginID");
        if (member == null || phone == null || phone.isEmpty()) {
            return new Xml().status(0).add("Result", "9").toString();
        }
        if (LoginScripts.member(b, phone) != null) {
            return new Xml().status(0).add("Result", "1").add("Newbie", "0").toString();
        }
        Table changes = b.table("phonechanges");
        Map<String, String> change = changes.where(r -> r.get("MemberNo").equals(member.get("MemberNo"))
                && r.get("LoginID").equals(phone)).stream().findFirst().orElse(null);
        if ("1".equals(form.get("AuthFlg"))) {
            if (change == null) {
                return new Xml().status(0).add("Result", "9").toString();
            }
            changes.rows.remove(change);
            member.put("LoginID", phone);
            member.put("CountryCode", change.get("CountryCode"));
            member.put("Code", change.get("Code"));
            member.put("Newbie", "0");
            return new Xml().status(0).add("Result", "1").add("MemberNo", member.get("MemberNo")).add("Newbie", "0").toString();
        }
        if (change == null) {
            change = new LinkedHashMap<>();
            change.put("MemberNo", member.get("MemberNo"));
            change.put("LoginID", phone);
            change.put("Code", String.format("%04d", new Random().nextInt(10000)));
            changes.add(change);
        }
        change.put("CountryCode", String.valueOf(form.get("CountryCode")));
        return new Xml().status(0).add("Result", "1").add("MemberNo", member.get("MemberNo"))
                .add("Newbie", "1").add("Code", change.get("Code")).toString();
    }

    private static Map<String, String> previewRow(Backend b, Map<String, String> form) {
        return b.table("preview_requests").where(r -> r.get("LoginID").equals(form.get("LoginID"))
                && r.get("PlaceID").equals(form.get("PlaceID")) && r.get("ItemNo").equals(form.get("ItemNo")))
                .stream().findFirst().orElse(null);
    }

    /** The member's request on a lot, or a blank one for the lot; the personal fields encrypted. */
    private static String previewRequest(Backend b, Map<String, String> form) throws Exception {
        Map<String, String> lot = ItemScripts.lot(b, form.get("PlaceID"), form.get("ItemNo"));
        if (LoginScripts.member(b, form.get("LoginID")) == null || lot == null) {
            return new Xml().status(1).toString();
        }
        Map<String, String> request = previewRow(b, form);
        Map<String, String> session = b.table("sessions").find("SessionNo", lot.get("SessionNo"));
        Xml xml = new Xml().status(0).open("Item")
                .add("PlaceName", b.table("places").find("PlaceID", lot.get("PlaceID")).get("PlaceName"))
                .add("HoldDate", session == null ? "" : session.get("Date"))
                .add("TimesNo", lot.get("SessionNo")).add("ItemNo", lot.get("ItemNo")).add("CarName", lot.get("ItemName"));
        Crypt crypt = new Crypt();
        for (String field : PERSONAL) {
            if (request != null && !request.get(field).isEmpty()) {
                xml.add(field, Base64.getEncoder().encodeToString(crypt.encrypt(request.get(field))));
            }
        }
        for (String flag : CHECKS) {
            xml.add(flag, request == null ? "0" : request.get(flag));
        }
        xml.add("RequestStatus", request == null ? "0" : request.get("RequestStatus"));
        xml.add("RequestMemo", request == null ? "" : request.get("RequestMemo"));
        return xml.close("Item").toString();
    }

    private static String ruleUrl(Backend b, Map<String, String> form) {
        Map<String, String> rule = b.table("preview_rules").find("PlaceID", String.valueOf(form.get("PlaceID")));
        return rule == null ? new Xml().status(1).toString() : new Xml().status(0).add("Url", rule.get("Url")).toString();
    }

    /** Stores the request with its personal fields decrypted; it then waits for the staff (RequestStatus 1). */
    private static String registPreviewRequest(Backend b, Map<String, String> form) {
        Map<String, String> lot = ItemScripts.lot(b, form.get("PlaceID"), form.get("ItemNo"));
        if (LoginScripts.member(b, form.get("LoginID")) == null || lot == null) {
            return refuse("\u5bfe\u8c61\u306e\u51fa\u54c1\u304c\u3042\u308a\u307e\u305b\u3093\u3002", "The lot was not found.");
        }
        Map<String, String> request = new LinkedHashMap<>();
        for (String field : new String[]{"LoginID", "PlaceID", "TimesNo", "ItemNo", "CarName"}) {
            request.put(field, form.get(field));
        }
        Crypt crypt = new Crypt();
        for (String field : PERSONAL) {
            try {
                request.put(field, new String(crypt.decrypt(form.get(field)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                return refuse("\u500b\u4eba\u60c5\u5831\u3092\u8aad\u3081\u307e\u305b\u3093\u3002", "The personal fields could not be read.");
            }
        }
        boolean checked = false;
        for (String flag : CHECKS) {
            request.put(flag, "1".equals(form.get(flag)) ? "1" : "0");
            checked |= "1".equals(form.get(flag));
        }
        if (request.get("PersonName").isEmpty() || (request.get("TEL").isEmpty() && request.get("TEL2").isEmpty()) || !checked) {
            return refuse("\u62c5\u5f53\u8005\u540d\u3001\u96fb\u8a71\u756a\u53f7\u3068\u4e0b\u898b\u9805\u76ee\u304c\u5fc5\u8981\u3067\u3059\u3002",
                    "A name, a phone number and at least one item to check are needed.");
        }
        request.put("RequestMemo", "null".equals(form.get("RequestMemo")) ? "" : String.valueOf(form.get("RequestMemo")));
        request.put("RequestStatus", "1");
        Map<String, String> old = previewRow(b, form);
        if (old != null) {
            if (!"0".equals(old.get("RequestStatus"))) {
                return refuse("\u53d7\u4ed8\u6e08\u307f\u306e\u4f9d\u983c\u306f\u5909\u66f4\u3067\u304d\u307e\u305b\u3093\u3002",
                        "An accepted request cannot be changed.");
            }
            b.table("preview_requests").rows.remove(old);
        }
        b.table("preview_requests").add(request);
        return new Xml().status(0).toString();
    }

    /**
     * My Page's settlement page: the member is the one whose login ID gives the key (HMAC-SHA256
     * with the app's placeholder key, MyPageKey in system.tsv, in hex); the page lists the lots
     * that member won in the session, with their prices and the total. Null for a key that
     * matches no member.
     */
    static String settlement(Backend b, Map<String, String> query) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(b.table("system").value("MyPageKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        Map<String, String> member = null;
        for (Map<String, String> m : b.table("members").rows) {
            if (HexFormat.of().formatHex(mac.doFinal(m.get("LoginID").getBytes(StandardCharsets.UTF_8))).equals(query.get("key"))) {
                member = m;
            }
        }
        if (member == null) {
            return null;
        }
        String loginId = member.get("LoginID");
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>Settlement</title></head>\n<body>\n<h2>")
                .append(member.get("MemberName")).append(", session ").append(query.get("session")).append("</h2>\n<table>\n");
        long total = 0;
        for (Map<String, String> lot : b.table("lots").where(l -> l.get("SessionNo").equals(query.get("session")) && loginId.equals(l.get("Winner")))) {
            long price = ItemScripts.price(lot.get("LastPrice"));
            total += price;
            page.append(String.format("<tr><td>%s-%s</td><td>%s</td><td>%,d</td></tr>%n", lot.get("BoxNo"), lot.get("BoxSubNo"), lot.get("ItemName"), price));
        }
        return page.append(String.format("<tr><td colspan=\"2\">Total</td><td>%,d</td></tr>%n</table>%n</body></html>%n", total)).toString();
    }
}
