/*
 * Part of the backend stand-in: the live auction's HTTP side (lanes, lane lots, rest time, result interval, auction status; the pictures are SearchScripts' HP_GetImage).
 * The lanes themselves run in the gateway (Gateway, Lane); these scripts answer from its state and the same tables.
 */
package backend;

import java.util.Map;

public class AuctionScripts {

    static void register(Backend b) {
        b.script("getResultDisplayInterval", form -> new Xml().status(0)
                .add("Interval", b.table("system").value("ResultDisplayInterval")).toString());
        b.script("HP_GetLaneList", form -> lanes(b, form.get("PlaceID"), form.get("LaneID")));
        b.script("HP_GetItem", form -> item(b, form));
        b.script("GetRestTime", form -> restTime(b, form.get("LaneId")));
        b.script("RCAGetAuctionStatusList", form -> status(b, form.get("LoginID")));
    }

    /** The lanes of a kind (LaneID: 1 or 2, the menu's two bid buttons) at a place, with where the gateway is. */
    private static String lanes(Backend b, String placeId, String laneId) {
        Table system = b.table("system");
        Xml xml = new Xml().status(0).add("GatewayIP", system.value("GatewayIP"))
                .add("VoiceServerIP", system.value("VoiceServerIP"));
        for (Map<String, String> row : b.table("lanes").where(r -> r.get("PlaceID").equals(placeId)
                && r.get("LaneID").equals(laneId))) {
            xml.open("Lane");
            for (String name : new String[]{"LaneID", "LaneMark", "LaneNo", "PortNo", "VoicePortNo", "CornerName"}) {
                xml.add(name, row.get(name));
            }
            xml.add("ItemNo", onOffer(b, row)).close("Lane");
        }
        return xml.toString();
    }

    /** The ItemNo of the lot a lane offers now; empty in a rest break, once closed or with no gateway. */
    private static String onOffer(Backend b, Map<String, String> row) {
        Lane lane = b.gateway().lane(row);
        Map<String, String> lot = lane == null ? null : lane.lot();
        return lot == null ? "" : lot.get("ItemNo");
    }

    private static Map<String, String> lot(Backend b, Map<String, String> form) {
        Map<String, String> lot = ItemScripts.lot(b, form.get("PlaceID"), form.get("SellNo"));
        return lot != null && lot.get("SessionNo").equals(form.get("SessionNo")) ? lot : null;
    }

    /**
     * A lane's lot, with the box of the lot the place's other kind of lane offers now as
     * OtherLaneSellNo (box number times 100 plus the sub-number).
     */
    private static String item(Backend b, Map<String, String> form) {
        Map<String, String> lot = lot(b, form);
        if (lot == null) return new Xml().status(1).toString();
        Xml xml = new Xml().status(0);
        ItemScripts.lotFields(b, xml, lot, form.get("LoginID"), false);
        String laneId = null;
        for (Lane lane : b.gateway().lanes()) {
            if (lane.holds(lot)) laneId = lane.row.get("LaneID");
        }
        for (Lane lane : b.gateway().lanes()) {
            Map<String, String> other = lane.lot();
            if (laneId != null && !lane.row.get("LaneID").equals(laneId) && other != null
                    && other.get("PlaceID").equals(lot.get("PlaceID"))) {
                xml.add("OtherLaneSellNo", Integer.parseInt(other.get("BoxNo")) * 100 + Integer.parseInt(other.get("BoxSubNo")));
            }
        }
        return xml.toString();
    }

    /** When a lane of the kind now resting starts again, and the box of the lot it starts with. */
    private static String restTime(Backend b, String laneId) {
        for (Lane lane : b.gateway().lanes()) {
            if (lane.row.get("LaneID").equals(laneId) && lane.resting()) {
                String[] until = lane.entry().get("RestUntil").split(":");
                Map<String, String> next = ItemScripts.lot(b, lane.row.get("PlaceID"), String.valueOf(lane.nextLot()));
                return new Xml().status(0).add("RestHour", until[0]).add("RestMinute", until[1])
                        .add("RestBox", next == null ? "" : next.get("BoxNo"))
                        .add("RestBoxSub", next == null ? "" : next.get("BoxSubNo")).toString();
            }
        }
        return new Xml().status(1).toString();
    }

    /** The member's places, each with its lanes: the lane's mark, its corner and the lot it offers now. */
    private static String status(Backend b, String loginId) {
        Map<String, String> member = LoginScripts.member(b, loginId);
        Xml xml = new Xml().status(0);
        if (member == null) return xml.toString();
        for (String id : LoginScripts.placeIds(member)) {
            xml.open("Place");
            b.table("places").find("PlaceID", id).forEach(xml::add);
            xml.add("MemberNo", member.get("MemberNo"));
            for (Map<String, String> row : b.table("lanes").where(r -> r.get("PlaceID").equals(id))) {
                xml.open("Lane").add("LaneMark", row.get("LaneMark")).add("ItemNo", onOffer(b, row))
                        .add("CornerName", row.get("CornerName")).close("Lane");
            }
            xml.close("Place");
        }
        return xml.toString();
    }
}
