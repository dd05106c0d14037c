/*
 * Part of the backend stand-in: system settings, login, places, announcements, banners, device
 * registration and the member's agreement to the terms.
 */
package backend;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LoginScripts {

    static void register(Backend b) {
        b.script("HP_GetSystemInfo", form -> systemInfo(b));
        b.script("HP_Login", form -> login(b, form));
        b.script("HP_LoginCheck", form -> loginCheck(b, form));
        b.script("HP_GetPlaceList", form -> places(b, form.get("LoginID")));
        b.script("HP_GetAnnounce", form -> announce(b, form.get("MemberType")));
        b.script("HP_GetBanner", form -> banners(b));
        b.script("HP_GetStartImage", form -> banners(b));
        b.script("HP_RegistDevice", form -> update(b, form.get("LoginID"), "DeviceToken", form.get("DeviceToken")));
        b.script("HP_RegistAgree", form -> update(b, form.get("LoginID"), "DouiFlg", "1"));
    }

    static Map<String, String> member(Backend b, String loginId) {
        return loginId == null ? null : b.table("members").find("LoginID", loginId);
    }

    static List<String> placeIds(Map<String, String> member) {
        return member.get("Places").isEmpty() ? List.of() : Arrays.asList(member.get("Places").split(","));
    }

    private static String systemInfo(Backend b) {
        Table system = b.table("system");
        Xml xml = new Xml().status(0);
        for (String name : new String[]{"AndroidAppVersion", "Mode", "GwStartTime", "GwEndTime",
                "CheckPortNo", "ChatPort", "InspectTime", "SoubaUrl"}) {
            xml.add(name, system.value(name));
        }
        for (String type : system.values("Typename")) {
            xml.add("Typename", type);
        }
        for (Map<String, String> session : b.table("sessions").rows) {
            xml.add("Date", session.get("Date")).add("SessionNo", session.get("SessionNo"));
        }
        return xml.toString();
    }

    /**
     * Result 1 ok, 3 ok but the terms are still to be agreed (phone sign-in), 2 no place,
     * 8 blocked, 9 wrong ID or password. The login screen (ResultKbn 0) posts a password; a phone
     * sign-in posts none and is checked by its country code; the screens behind the login
     * (ResultKbn 2 and 3) sign the logged-in member in again. A login with a member number
     * changes that member's phone number.
     */
    private static String login(Backend b, Map<String, String> form) {
        if (!ItemScripts.blank(form.get("MemberNo"))) {
            return MemberScripts.changePhone(b, form);
        }
        Map<String, String> member = member(b, form.get("LoginID"));
        String password = form.get("Password") == null ? "" : form.get("Password");
        boolean phoneSignIn = "0".equals(form.get("ResultKbn")) && password.isEmpty();
        String result = result(member, member != null
                && ("0".equals(form.get("ResultKbn")) && !phoneSignIn ? password.equals(member.get("Password"))
                : !phoneSignIn || member.get("CountryCode").equals(form.get("CountryCode"))));
        if (result.equals("1") && phoneSignIn && !member.get("DouiFlg").equals("1")) {
            result = "3";
        }
        Xml xml = new Xml().status(0).add("Result", result);
        if (result.equals("1") || result.equals("3")) {
            if ("1".equals(form.get("AuthFlg"))) {
                member.put("Newbie", "0");
            }
            for (String name : new String[]{"MemberType", "MemberName", "MemberNo", "Newbie", "Code", "DouiFlg", "LanguageFlg"}) {
                xml.add(name, member.get(name));
            }
        }
        return xml.toString();
    }

    /** Result as for the login; the password may also be the member's sign-in code. */
    private static String loginCheck(Backend b, Map<String, String> form) {
        Map<String, String> member = member(b, form.get("LoginID"));
        String password = form.get("Password");
        boolean known = member != null && password != null
                && (password.equals(member.get("Password")) || password.equals(member.get("Code")));
        return new Xml().status(0).add("Result", result(member, known)).toString();
    }

    /** 9 for an unknown member or a wrong password, 8 blocked, 2 without a place, else 1. */
    private static String result(Map<String, String> member, boolean known) {
        return !known ? "9" : member.get("Blocked").equals("1") ? "8" : placeIds(member).isEmpty() ? "2" : "1";
    }

    /** The member's places, each with the member's number there. */
    static String places(Backend b, String loginId) {
        Map<String, String> member = member(b, loginId);
        Xml xml = new Xml().status(0);
        if (member != null) {
            for (String id : placeIds(member)) {
                Map<String, String> place = b.table("places").find("PlaceID", id);
                xml.open("Place");
                place.forEach(xml::add);
                xml.add("MemberNo", member.get("MemberNo")).close("Place");
            }
        }
        return xml.toString();
    }

    /** The announcements for a member type, as "title,body,title,body". */
    private static String announce(Backend b, String memberType) {
        StringBuilder info = new StringBuilder();
        for (Map<String, String> row : b.table("announce").where(r -> r.get("MemberType").equals(memberType))) {
            if (info.length() > 0) info.append(',');
            info.append(row.get("Title")).append(',').append(row.get("Body"));
        }
        return new Xml().status(0).add("Info", info).toString();
    }

    private static String banners(Backend b) {
        Xml xml = new Xml().status(0);
        for (Map<String, String> banner : b.table("banners").rows) {
            String slot = banner.get("Slot");
            xml.add("BannerUrl" + slot, banner.get("Url"))
                    .add("BannerUrlDelFlag" + slot, banner.get("DelFlag"))
                    .add("BannerImage" + slot, Images.base64(Images.banner(banner.get("Color"))));
        }
        Table system = b.table("system");
        return xml.add("BannerUrlTop", system.value("BannerUrlTop"))
                .add("BannerUrlTopDelFlg", system.value("BannerUrlTopDelFlg"))
                .add("BannerUrlTopContent", system.value("BannerUrlTopContent")).toString();
    }

    static String update(Backend b, String loginId, String column, String value) {
        Map<String, String> member = member(b, loginId);
        if (member == null) {
            return new Xml().status(1).toString();
        }
        member.put(column, value);
        return new Xml().status(0).toString();
    }
}
