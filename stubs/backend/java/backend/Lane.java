/*
 * Part of the backend stand-in: one lane of the auction gateway (see Gateway). It runs the
 * lane's schedule, the laneschedule.tsv rows of its PlaceID and LaneNo in order, each a lot's
 * ItemNo in lots.tsv or 99999 for a rest break lasting until RestUntil. Step by step a lot is
 * shown at its start price, opened for bids, counted down (Countdown steps) and sold to its top
 * bidder (its lots.tsv row then records the result) or held unsold; then the next entry follows,
 * and after the last one the lane closes. Every change goes to each connected app as the 70-byte
 * frame the app reads; a 42-byte bid from a member of the place, for the lot on offer at the
 * price on offer, makes that member the top bidder at the price raised by BidStep.
 */
package backend;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Lane {
    static final int REST = 99999;
    private static final int SHOWN = 0, OPEN = 1, COUNTING = 2, SOLD = 3, CLOSED = 4;

    final Map<String, String> row;
    private final Backend b;
    private final Gateway gateway;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private int entry;
    private int phase;
    private int countdown;
    private long price;
    private int topNo;
    private String topId;
    private char inSeri;
    long lastStep = System.currentTimeMillis();

    Lane(Backend b, Gateway gateway, Map<String, String> row) {
        this.b = b;
        this.gateway = gateway;
        this.row = row;
        enter(0);
    }

    /** One step of the auction, as the gateway's clock makes it. */
    public void step() {
        synchronized (b) {
            lastStep = System.currentTimeMillis();
            inSeri = '0';
            switch (phase) {
                case SHOWN:
                    if (itemAt(entry) == REST) {
                        enter(entry + 1);
                    } else {
                        phase = OPEN;
                        inSeri = '1';
                    }
                    break;
                case OPEN:
                    phase = COUNTING;
                    countdown = Integer.parseInt(row.get("Countdown"));
                    break;
                case COUNTING:
                    if (--countdown > 0) break;
                    phase = SOLD;
                    inSeri = '2';
                    Map<String, String> lot = lot();
                    lot.put("State", topNo != 0 ? "1" : "3");
                    if (topNo != 0) {
                        lot.put("LastPrice", String.valueOf(price));
                        lot.put("Winner", topId);
                    }
                    break;
                case SOLD:
                    enter(entry + 1);
                    break;
                default:
                    return;
            }
            if (closed()) gateway.laneClosed(this);
            push();
        }
    }

    boolean closed() {
        return phase == CLOSED;
    }

    /** The lot on offer, or null in a rest break or once closed. */
    Map<String, String> lot() {
        return ItemScripts.lot(b, row.get("PlaceID"), String.valueOf(itemAt(entry)));
    }

    /** Whether the lot is in this lane's schedule. */
    boolean holds(Map<String, String> lot) {
        return lot.get("PlaceID").equals(row.get("PlaceID"))
                && schedule().stream().anyMatch(r -> r.get("ItemNo").equals(lot.get("ItemNo")));
    }

    boolean resting() {
        return !closed() && itemAt(entry) == REST;
    }

    /** The schedule row of the current entry (for a rest break, its RestUntil). */
    Map<String, String> entry() {
        return schedule().get(entry);
    }

    /** The next lot's ItemNo after the current entry, rest breaks skipped; 0 if none. */
    int nextLot() {
        for (int i = entry + 1; i < schedule().size(); i++) {
            if (itemAt(i) != REST) return itemAt(i);
        }
        return 0;
    }

    private List<Map<String, String>> schedule() {
        return b.table("laneschedule").where(r -> r.get("PlaceID").equals(row.get("PlaceID"))
                && r.get("LaneNo").equals(row.get("LaneNo")));
    }

    private int itemAt(int i) {
        List<Map<String, String>> schedule = schedule();
        return i < schedule.size() ? Integer.parseInt(schedule.get(i).get("ItemNo")) : 0;
    }

    private void enter(int i) {
        entry = i;
        phase = i < schedule().size() ? SHOWN : CLOSED;
        countdown = 0;
        topNo = 0;
        topId = "";
        Map<String, String> lot = lot();
        price = lot == null ? 0 : ItemScripts.price(lot.get("StartPrice"));
    }

    /** A new connection gets the lane as it is now, then its bids are read until it closes. */
    void join(Socket socket) {
        synchronized (b) {
            clients.add(socket);
            send(socket, frame());
        }
        Gateway.daemon(() -> {
            byte[] bid = new byte[42];
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    in.readFully(bid);
                    bid(ByteBuffer.wrap(bid).order(ByteOrder.LITTLE_ENDIAN));
                }
            } catch (IOException e) {
                clients.remove(socket);
                gateway.forget(socket);
            }
        }, "lane-" + row.get("LaneNo")).start();
    }

    private void bid(ByteBuffer bid) {
        synchronized (b) {
            String loginId = new String(bid.array(), 22, 20, StandardCharsets.US_ASCII).trim();
            int memberNo = bid.getInt(18);
            Map<String, String> member = LoginScripts.member(b, loginId);
            if (bid.get(0) != '1' || bid.get(1) != '1' || (phase != OPEN && phase != COUNTING)
                    || bid.getShort(2) != placeNo() || bid.getShort(4) != Short.parseShort(row.get("LaneNo"))
                    || bid.getInt(6) != itemAt(entry) || bid.getLong(10) != price || member == null
                    || !member.get("MemberNo").equals(String.valueOf(memberNo))
                    || !LoginScripts.placeIds(member).contains(row.get("PlaceID"))) return;
            lastStep = System.currentTimeMillis();
            price += Long.parseLong(row.get("BidStep"));
            topNo = memberNo;
            topId = loginId;
            phase = OPEN;
            countdown = 0;
            inSeri = '0';
            push();
        }
    }

    private short placeNo() {
        return Short.parseShort(b.table("places").find("PlaceID", row.get("PlaceID")).get("PlaceNo"));
    }

    /** The 70-byte frame, little-endian, as the app's ActivedSocketClient reads it. */
    private byte[] frame() {
        Map<String, String> lot = lot();
        boolean open = phase == OPEN || phase == COUNTING;
        ByteBuffer frame = ByteBuffer.allocate(70).order(ByteOrder.LITTLE_ENDIAN);
        frame.put((byte) '0').put((byte) '1').putShort(placeNo()).putShort(Short.parseShort(row.get("LaneNo")))
                .putInt(itemAt(entry)).putLong(price)
                .put((byte) (lot != null && !lot.get("Correction").isEmpty() ? '1' : '0'))
                .put((byte) (open ? '1' : '0')).put((byte) '0').put((byte) '0')
                .putInt(topNo).put((byte) (phase != SOLD ? '0' : topNo != 0 ? '3' : '1'))
                .putInt(nextLot())
                .put((byte) (!closed() ? '0' : gateway.allClosed(row.get("PlaceID")) ? '2' : '1'))
                .putLong(lot == null ? 0 : ItemScripts.price(lot.get("StartPrice"))).put((byte) inSeri)
                .putLong(lot == null ? 0 : ItemScripts.price(lot.get("AskingPrice")))
                .put(String.format("%-20.20s", topId).getBytes(StandardCharsets.US_ASCII))
                .put((byte) countdown);
        return frame.array();
    }

    private void push() {
        byte[] frame = frame();
        for (Socket socket : clients) {
            send(socket, frame);
        }
    }

    private void send(Socket socket, byte[] frame) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            clients.remove(socket);
            gateway.forget(socket);
        }
    }
}
