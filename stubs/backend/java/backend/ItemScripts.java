/*
 * Part of the backend stand-in: the lot list (searched, filtered, sorted and paged by the posted
 * fields) and a lot's detail, with the member's own marks on each lot (favourite, memo,
 * absentee bid).
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ItemScripts {

    /** What the list shows as a lot's result, by its State (the app compares these texts). */
    static final String[] RESULT_TEXT = {
            "\u30aa\u30fc\u30af\u30b7\u30e7\u30f3\u524d",          // 0 not yet auctioned
            "\u843d\u672d\u3057\u307e\u3057\u305f\uff01",          // 1 sold
            "\u4fdd\u7559\u5f8c\u843d\u672d",                      // 2 sold after a hold
            "\u30aa\u30fc\u30af\u30b7\u30e7\u30f3\u7d42\u4e86",    // 3 ended unsold (held)
            "\u5f15\u304d"                                         // 4 withdrawn
    };
    static final String ABSENTEE_TEXT = "\u4e0d\u5728\u767b\u9332";
    static final String[] RESULT_NAME = {"Before auction", "Sold", "Sold after hold", "Held", "Withdrawn"};

    /** Lot columns sent as they are, under the same names. */
    private static final String[] LOT_FIELDS = {"ItemNo", "BoxNo", "BoxSubNo", "CornerID", "CornerNm",
            "SubCat", "Brand", "Rank", "ItemName", "SerialNo", "Model1", "Model2", "Material", "Line",
            "Color", "Size", "Instrument", "IndividualNo", "Bless", "Accessories", "Comments", "Details",
            "SellingSort", "StartPrice", "AskingPrice", "RefPrice", "AbsenceFlag", "Correction",
            "LastPrice", "BidDate", "SellingResult", "SellingResultBK", "HoldPrice", "HoldFlg",
            "ReholdPrice", "JishaFlg"};

    static void register(Backend b) {
        b.script("HP_GetItemList", form -> itemList(b, form));
        b.script("HP_GetItemDetail", form -> itemDetail(b, form));
    }

    static Map<String, String> lot(Backend b, String placeId, String itemNo) {
        for (Map<String, String> lot : b.table("lots").rows) {
            if (lot.get("PlaceID").equals(placeId) && lot.get("ItemNo").equals(itemNo)) return lot;
        }
        return null;
    }

    /**
     * A posted list such as "'a','b'", "'a', 'b'" or "a,b" (a value may hold a quote, as in
     * "'Men's watch'"); empty when nothing is posted.
     */
    static List<String> list(String posted) {
        if (posted == null || posted.isBlank()) return List.of();
        return Arrays.stream(posted.split(",")).map(s -> s.trim().replaceAll("^'|'$", ""))
                .filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    static Map<String, String> mark(Backend b, String table, String loginId, Map<String, String> lot) {
        for (Map<String, String> row : b.table(table).rows) {
            if (row.get("LoginID").equals(loginId) && row.get("PlaceID").equals(lot.get("PlaceID"))
                    && row.get("ItemNo").equals(lot.get("ItemNo"))) return row;
        }
        return null;
    }

    /** A new row of a member's mark on a lot (favourite, memo, absentee bid, question). */
    static Map<String, String> row(String loginId, Map<String, String> lot) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("LoginID", loginId);
        row.put("PlaceID", lot.get("PlaceID"));
        row.put("ItemNo", lot.get("ItemNo"));
        return row;
    }

    private static boolean matches(Backend b, Map<String, String> lot, Map<String, String> form) {
        String loginId = form.get("LoginID");
        List<String> sessions = list(form.get("SessionNo"));
        if (!lot.get("PlaceID").equals(form.get("PlaceID"))
                || (!sessions.isEmpty() && !sessions.contains(lot.get("SessionNo")))) return false;
        switch (form.get("SearchMode")) {
            case "2": if (!loginId.equals(lot.get("Consignor"))) return false; break;
            case "3": if (!loginId.equals(lot.get("Winner"))) return false; break;
            case "4": if (mark(b, "absences", loginId, lot) == null) return false; break;
            case "5": case "6": if (mark(b, "favorites", loginId, lot) == null) return false; break;
        }
        String word = form.get("FreeWord");
        if (!blank(word)) {
            String w = word.toLowerCase();
            if (!(lot.get("Brand") + " " + lot.get("ItemName") + " " + lot.get("SubCat") + " " + lot.get("SerialNo") + " "
                    + lot.get("Model1") + " " + lot.get("Comments")).toLowerCase().contains(w)) return false;
        }
        String type = form.get("Type");
        if (!blank(type) && !type.equals(b.table("system").values("Typename").get(0))
                && !type.equals(lot.get("Type"))) return false;
        if (!blank(form.get("ItemNo")) && !form.get("ItemNo").equals(lot.get("ItemNo"))) return false;
        if (!blank(form.get("CornerID")) && !form.get("CornerID").equals(lot.get("CornerID"))) return false;
        for (String[] filter : new String[][]{{"CornerList", "CornerNm"}, {"SubCatList", "SubCat"},
                {"BrandList", "Brand"}, {"RankList", "Rank"}}) {
            List<String> wanted = list(form.get(filter[0]));
            if (!wanted.isEmpty() && !wanted.contains(lot.get(filter[1]))) return false;
        }
        int box = Integer.parseInt(lot.get("BoxNo"));
        if (!blank(form.get("BoxNo")) && box < Integer.parseInt(form.get("BoxNo"))) return false;
        if (!blank(form.get("BoxNoTo")) && box > Integer.parseInt(form.get("BoxNoTo"))) return false;
        // HasPicture 0 keeps the lots still without pictures; 1 or none keeps every lot
        if ("0".equals(form.get("HasPicture")) && !lot.get("Pictures").equals("0")) return false;
        if ("1".equals(form.get("KoshoFlg")) && !"1".equals(lot.get("SellingResultBK"))) return false;
        // KoshoQuery 1 under negotiation, 2 negotiation finished (withdrawn or closed), 3 all
        String selling = "1".equals(lot.get("SellingResultBK")) ? lot.get("SellingResult") : "";
        if ("1".equals(form.get("KoshoQuery")) && !selling.equals("1")) return false;
        if ("2".equals(form.get("KoshoQuery")) && !(selling.equals("2") || selling.equals("6"))) return false;
        return true;
    }

    /** SortID 1 box number, 2 start price, 3 brand, 4 result price, any other box order; SortOrder 2 is descending. */
    private static Comparator<Map<String, String>> order(String sortId, String sortOrder) {
        Comparator<Map<String, String>> byBox = Comparator.comparingInt((Map<String, String> l) -> Integer.parseInt(l.get("BoxNo")))
                .thenComparingInt(l -> Integer.parseInt(l.get("BoxSubNo")));
        Comparator<Map<String, String>> key;
        switch (blank(sortId) ? "0" : sortId) {
            case "1": key = byBox; break;
            case "2": key = Comparator.comparingLong(l -> price(l.get("StartPrice"))); break;
            case "3": key = Comparator.comparing(l -> l.get("Brand")); break;
            case "4": key = Comparator.comparingLong(l -> price(l.get("LastPrice"))); break;
            default: return byBox;
        }
        return ("2".equals(sortOrder) ? key.reversed() : key).thenComparing(byBox);
    }

    static long price(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String itemList(Backend b, Map<String, String> form) {
        List<Map<String, String>> found = b.table("lots").where(lot -> matches(b, lot, form));
        found.sort(order(form.get("SortID"), form.get("SortOrder")));
        int rows = Integer.parseInt(form.get("MaxRowCount"));
        int page = Math.max(1, Integer.parseInt(form.get("PageNo")));
        Xml xml = new Xml().status(0)
                .add("ItemLst", found.stream().map(l -> l.get("ItemNo")).collect(Collectors.joining(",")))
                .add("PlaceLst", found.stream().map(l -> l.get("PlaceID")).collect(Collectors.joining(",")))
                .add("SessionLst", found.stream().map(l -> l.get("SessionNo")).collect(Collectors.joining(",")))
                .add("RecordCount", found.size())
                .add("PageNo", page)
                .add("TotalPrice", found.stream().mapToLong(l -> price(l.get("LastPrice"))).sum());
        List<Map<String, String>> shown = new ArrayList<>(found.subList(Math.min(found.size(), (page - 1) * rows),
                Math.min(found.size(), page * rows)));
        for (Map<String, String> lot : shown) {
            xml.open("Item");
            lotFields(b, xml, lot, form.get("LoginID"), false);
            xml.close("Item");
        }
        return xml.toString();
    }

    private static String itemDetail(Backend b, Map<String, String> form) {
        Map<String, String> lot = lot(b, form.get("PlaceID"), form.get("SellNo"));
        if (lot == null || !lot.get("SessionNo").equals(form.get("SessionNo"))) {
            return new Xml().status(1).toString();
        }
        Xml xml = new Xml().status(0);
        lotFields(b, xml, lot, form.get("LoginID"), true);
        return xml.toString();
    }

    /**
     * The lot as the app reads it, with the member's favourite, memo and absentee bid. The list
     * sends the result as the text it shows and the first picture; the detail sends the result
     * code (0 before the auction), its name and every picture.
     */
    static void lotFields(Backend b, Xml xml, Map<String, String> lot, String loginId, boolean detail) {
        xml.add("PlaceID", lot.get("PlaceID")).add("TimesNo", lot.get("SessionNo")).add("FinalBidPrice", lot.get("LastPrice"));
        for (String field : LOT_FIELDS) {
            xml.add(field, lot.get(field));
        }
        int state = Integer.parseInt(lot.get("State"));
        Map<String, String> absence = mark(b, "absences", loginId, lot);
        Map<String, String> memo = mark(b, "memos", loginId, lot);
        xml.add("OkiniriFlg", mark(b, "favorites", loginId, lot) == null ? "0" : "1")
                .add("AbsenceBidPrice", absence == null ? "" : absence.get("Price"))
                .add("MemoFlg", memo == null ? "0" : "1")
                .add("Memo", memo == null ? "" : memo.get("Memo"));
        if (detail) {
            xml.add("Result", state).add("ResultName", RESULT_NAME[state]);
        } else {
            xml.add("Result", state == 0 && absence != null ? ABSENTEE_TEXT : RESULT_TEXT[state]);
        }
        Table system = b.table("system");
        for (String rate : new String[]{"RateDollar", "RateEuro", "RateYuan", "RateHKD"}) {
            xml.add(rate, system.value(rate));
        }
        int pictures = Integer.parseInt(lot.get("Pictures"));
        for (int i = 1; i <= (detail ? pictures : Math.min(1, pictures)); i++) {
            xml.add("Image" + i, Images.base64(Images.lotPicture(Integer.parseInt(lot.get("ItemNo")), i)));
        }
    }
}
