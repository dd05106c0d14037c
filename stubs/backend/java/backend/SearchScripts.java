/*
 * Part of the backend stand-in: the lot search and the lot screens' requests: the search lists,
 * the corners (start times in corners.tsv), makers and item names, lot pictures, favourites, memos
 * and the member's questions on lots (inquiries.tsv).
 */
package backend;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class SearchScripts {

    static void register(Backend b) {
        b.script("GetSearchInfo", form -> searchInfo(b, form));
        b.script("HP_GetCornerList", form -> corners(b, form.get("PlaceID")));
        b.script("RCAGetMakerList", form -> groups(b, form, "Maker", "MakerID", "MakerName", "Brand", l -> true));
        b.script("RCAGetCarNameList", form -> groups(b, form, "Car", "CarName", "CarNameDisp", "SubCat",
                l -> l.get("Brand").equals(form.get("MakerID"))));
        b.script("HP_GetImage", form -> image(b, form));
        b.script("UpdateFavorite", form -> favorite(b, form));
        b.script("UpdateMemo", form -> memo(b, form));
        b.script("getInquiry", form -> inquiry(b, form));
    }

    /** The lots of a place in the posted sessions ("112", "'111','110'" or "111,110"; none: all). */
    private static List<Map<String, String>> lots(Backend b, String placeId, String sessions) {
        List<String> wanted = ItemScripts.list(sessions);
        return b.table("lots").where(l -> l.get("PlaceID").equals(placeId)
                && (wanted.isEmpty() || wanted.contains(l.get("SessionNo"))));
    }

    private static boolean in(String posted, String value) {
        List<String> wanted = ItemScripts.list(posted);
        return wanted.isEmpty() || wanted.contains(value);
    }

    /** Each list narrowed by the choices above it: categories, then sub-categories, brands, ranks. */
    private static String searchInfo(Backend b, Map<String, String> form) {
        if (LoginScripts.member(b, form.get("LoginID")) == null) return new Xml().status(1).toString();
        Map<String, Set<String>> lists = new LinkedHashMap<>();
        for (String tag : new String[]{"Category", "SubCat", "Brand", "Rank"}) lists.put(tag, new LinkedHashSet<>());
        for (Map<String, String> lot : lots(b, form.get("PlaceID"), form.get("SessionNo"))) {
            lists.get("Category").add(lot.get("CornerNm"));
            if (!in(form.get("CornerList"), lot.get("CornerNm"))) continue;
            lists.get("SubCat").add(lot.get("SubCat"));
            if (!in(form.get("SubCatList"), lot.get("SubCat"))) continue;
            lists.get("Brand").add(lot.get("Brand"));
            if (in(form.get("BrandList"), lot.get("Brand"))) lists.get("Rank").add(lot.get("Rank"));
        }
        Xml xml = new Xml().status(0);
        lists.forEach((tag, values) -> values.forEach(v -> xml.add(tag, v)));
        return xml.toString();
    }

    /** The corners of the place's current session, each with its box range, start time and lot count. */
    private static String corners(Backend b, String placeId) {
        Map<String, String> place = b.table("places").find("PlaceID", placeId);
        Xml xml = new Xml().status(0);
        if (place == null) return xml.toString();
        for (Map<String, String> corner : b.table("corners").where(c -> c.get("PlaceID").equals(placeId))) {
            List<Map<String, String>> lots = lots(b, placeId, place.get("TimesNo")).stream()
                    .filter(l -> l.get("CornerID").equals(corner.get("CornerID"))).toList();
            if (lots.isEmpty()) continue;
            Map<String, String> first = lots.get(0), last = lots.get(lots.size() - 1);
            xml.open("Corner").add("CornerID", corner.get("CornerID")).add("CornerName", first.get("CornerNm"))
                    .add("StartItemNo", first.get("ItemNo")).add("EndItemNo", last.get("ItemNo"))
                    .add("StartBoxNo", first.get("BoxNo")).add("EndBoxNo", last.get("BoxNo"))
                    .add("StartTime", corner.get("StartTime")).add("Count", lots.size()).close("Corner");
        }
        return xml.toString();
    }

    /**
     * The place's current lots counted by one column: makers are brands (the id the item search
     * matches in BrandList), item names a maker's sub-categories (matched in SubCatList).
     */
    private static String groups(Backend b, Map<String, String> form, String element, String idTag, String nameTag,
                                 String column, Predicate<Map<String, String>> filter) {
        Map<String, String> place = b.table("places").find("PlaceID", form.get("PlaceID"));
        Xml xml = new Xml().status(0);
        if (place == null || LoginScripts.member(b, form.get("LoginID")) == null) return xml.toString();
        Map<String, Integer> counts = new LinkedHashMap<>();
        lots(b, place.get("PlaceID"), place.get("TimesNo")).stream().filter(filter)
                .forEach(l -> counts.merge(l.get(column), 1, Integer::sum));
        counts.forEach((name, count) -> xml.open(element).add(idTag, name).add(nameTag, name)
                .add("Count", count).close(element));
        return xml.toString();
    }

    /** Picture Position (1-10) of a lot, or every picture for Position 0. */
    private static String image(Backend b, Map<String, String> form) {
        Map<String, String> lot = ItemScripts.lot(b, form.get("PlaceID"), form.get("SellNo"));
        if (lot == null || !lot.get("SessionNo").equals(form.get("SessionNo"))) return new Xml().status(1).toString();
        int position = Integer.parseInt(form.get("Position"));
        int pictures = Integer.parseInt(lot.get("Pictures"));
        Xml xml = new Xml().status(0);
        for (int i = 1; i <= pictures; i++) {
            if (position == 0 || position == i) {
                xml.add("Image" + i, Images.base64(Images.lotPicture(Integer.parseInt(lot.get("ItemNo")), i)));
            }
        }
        return xml.toString();
    }

    /** DelFlg "1" takes the lot off the member's favourites, "0" puts it on. */
    private static String favorite(Backend b, Map<String, String> form) {
        Map<String, String> lot = ItemScripts.lot(b, form.get("PlaceID"), form.get("ItemNo"));
        String loginId = form.get("LoginID");
        if (lot == null || LoginScripts.member(b, loginId) == null) return new Xml().status(1).toString();
        Map<String, String> mark = ItemScripts.mark(b, "favorites", loginId, lot);
        if ("1".equals(form.get("DelFlg"))) {
            b.table("favorites").rows.remove(mark);
        } else if (mark == null) {
            b.table("favorites").add(ItemScripts.row(loginId, lot));
        }
        return new Xml().status(0).toString();
    }

    /** The lot a memo or question names by place, session and box number with two-digit sub number. */
    static Map<String, String> lotBySellNo(Backend b, Map<String, String> form) {
        if (ItemScripts.blank(form.get("SessionNo"))) return null;
        for (Map<String, String> lot : lots(b, form.get("PlaceID"), form.get("SessionNo"))) {
            String sellNo = lot.get("BoxNo") + String.format("%02d", Integer.parseInt(lot.get("BoxSubNo")));
            if (sellNo.equals(form.get("SellNo"))) return lot;
        }
        return null;
    }

    /** Stores the member's memo on a lot; an empty memo removes it. */
    private static String memo(Backend b, Map<String, String> form) {
        Map<String, String> lot = lotBySellNo(b, form);
        String loginId = form.get("LoginID");
        if (lot == null || LoginScripts.member(b, loginId) == null || form.get("Memo") == null) return new Xml().status(1).toString();
        Map<String, String> memo = ItemScripts.mark(b, "memos", loginId, lot);
        if (memo == null) memo = b.table("memos").add(ItemScripts.row(loginId, lot));
        memo.put("Memo", form.get("Memo"));
        if (form.get("Memo").isEmpty()) b.table("memos").rows.remove(memo);
        return new Xml().status(0).toString();
    }

    /** The member's question on a lot; DisplayFlg 0 none, 1 asked, 2 answered. */
    private static String inquiry(Backend b, Map<String, String> form) {
        Map<String, String> lot = lotBySellNo(b, form);
        if (lot == null) return new Xml().status(1).toString();
        Map<String, String> asked = ItemScripts.mark(b, "inquiries", form.get("LoginID"), lot);
        if (asked == null) return new Xml().status(0).add("DisplayFlg", 0).toString();
        boolean answered = !asked.get("Answer").isEmpty();
        return new Xml().status(0).add("Question", asked.get("Question")).add("QuestionDate", asked.get("QuestionDate"))
                .add("Answer", asked.get("Answer")).add("AnswerDate", asked.get("AnswerDate"))
                .add("UpdateDate", answered ? asked.get("AnswerDate") : asked.get("QuestionDate"))
                .add("DisplayFlg", answered ? 2 : 1).toString();
    }
}
