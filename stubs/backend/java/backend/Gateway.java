/*
 * Part of the backend stand-in: the live auction's gateway and voice server, which cannot be had
 * here. Started and stopped with the Backend, it listens on this machine (the system table's
 * GatewayIP and VoiceServerIP) on the check ports CheckPortNo and ChatPort, which the app only
 * opens to see that the gateway is up (accepted and held open); on each lane's PortNo (lanes.tsv),
 * where the lane runs its auction (see Lane); and on the lanes' VoicePortNo, where a voice
 * connection is accepted and held open, sending no sound. Each lane steps every TickMs
 * milliseconds of its lanes.tsv row; with 0 it steps only when step() is called.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class Gateway {
    private final Backend b;
    private final List<Lane> lanes = new ArrayList<>();
    private final List<ServerSocket> servers = new ArrayList<>();
    private final List<Thread> listeners = new ArrayList<>();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final Set<Socket> voice = ConcurrentHashMap.newKeySet();
    private ScheduledExecutorService timer;

    Gateway(Backend b) {
        this.b = b;
    }

    public synchronized void start() throws IOException {
        Table system = b.table("system");
        lanes.clear();
        for (Map<String, String> row : b.table("lanes").rows) {
            lanes.add(new Lane(b, this, row));
        }
        String host = system.value("GatewayIP");
        listen(host, system.value("CheckPortNo"), s -> hold(s, null));
        listen(host, system.value("ChatPort"), s -> hold(s, null));
        List<String> voicePorts = new ArrayList<>();
        for (Lane lane : lanes) {
            listen(host, lane.row.get("PortNo"), lane::join);
            if (!voicePorts.contains(lane.row.get("VoicePortNo"))) voicePorts.add(lane.row.get("VoicePortNo"));
        }
        for (String port : voicePorts) {
            listen(system.value("VoiceServerIP"), port, s -> hold(s, voice));
        }
        timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "gateway-clock"));
        timer.scheduleWithFixedDelay(this::tick, 100, 100, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (timer != null) timer.shutdownNow();
        timer = null;
        for (ServerSocket server : servers) close(server);
        servers.clear();
        // A port is let go once the thread waiting on it has seen it closed.
        for (Thread listener : listeners) {
            try {
                listener.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        listeners.clear();
        for (Socket socket : open) close(socket);
    }

    /** The lane with the given LaneNo, or null. */
    public Lane lane(String laneNo) {
        for (Lane lane : lanes) {
            if (lane.row.get("LaneNo").equals(laneNo)) return lane;
        }
        return null;
    }

    /** The lane running the given lanes.tsv row, or null before the gateway has started. */
    Lane lane(Map<String, String> row) {
        for (Lane lane : lanes) {
            if (lane.row == row) return lane;
        }
        return null;
    }

    List<Lane> lanes() {
        return lanes;
    }

    /** How many voice connections are open now. */
    public int voiceConnections() {
        return voice.size();
    }

    boolean allClosed(String placeId) {
        return lanes.stream().filter(l -> l.row.get("PlaceID").equals(placeId)).allMatch(Lane::closed);
    }

    /** Once every lane of a kind (LaneID 1 or 2) at a place has closed, the place says so. */
    void laneClosed(Lane lane) {
        String placeId = lane.row.get("PlaceID");
        String laneId = lane.row.get("LaneID");
        if (lanes.stream().filter(l -> l.row.get("PlaceID").equals(placeId) && l.row.get("LaneID").equals(laneId))
                .allMatch(Lane::closed)) {
            b.table("places").find("PlaceID", placeId).put(laneId.equals("2") ? "AuctionEndFlagHoseki" : "AuctionEndFlag", "1");
        }
    }

    private void tick() {
        synchronized (b) {
            for (Lane lane : lanes) {
                long tick = Long.parseLong(lane.row.get("TickMs"));
                if (tick > 0 && System.currentTimeMillis() - lane.lastStep >= tick) lane.step();
            }
        }
    }

    private void listen(String host, String port, Consumer<Socket> handler) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(port), 50, InetAddress.getByName(host));
        servers.add(server);
        Thread listener = daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    open.add(socket);
                    handler.accept(socket);
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "gateway-" + port);
        listeners.add(listener);
        listener.start();
    }

    /** Keeps a connection open until the other side closes it; whatever it sends is dropped. */
    private void hold(Socket socket, Set<Socket> group) {
        if (group != null) group.add(socket);
        daemon(() -> {
            try (InputStream in = socket.getInputStream()) {
                while (in.read() >= 0) {
                    // nothing to do
                }
            } catch (IOException e) {
                // closed
            }
            if (group != null) group.remove(socket);
            forget(socket);
        }, "gateway-hold").start();
    }

    void forget(Socket socket) {
        open.remove(socket);
        close(socket);
    }

    static Thread daemon(Runnable body, String name) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        return thread;
    }

    private static void close(AutoCloseable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            // already closed
        }
    }
}
