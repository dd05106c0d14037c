/*
 * Coordinates a list of socket clients behind one gateway check. start has CheckingSocket search
 * for an active gateway, its onFound connects every enabled client, and once all enabled clients
 * report success they start reading through the shared handler, which parses each received buffer
 * and passes it to that client's received callback. Status changes reach a single
 * SocketsManagementCallback as the shared socketsStatus field moves between states. A drop or
 * failed connection closes everything and searches again. Readers and connection callbacks
 * identify clients by their position in socketClients.
 */
package cybevex.auction.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.socket.client.CheckingSocket;
import cybevex.auction.socket.client.CheckingSocketCallback;
import cybevex.auction.socket.client.CheckingSocketStatus;
import cybevex.auction.socket.client.SocketClient;
import cybevex.auction.socket.client.SocketConnectionCallback;
import cybevex.auction.socket.info.BaseInfo;

public class SocketsManagement {

    // CONTEXT and HANDLER
    private Context context;
    /**
     * The no-argument constructor ties this handler to the looper of the thread that constructs
     * SocketsManagement, so reader messages are processed there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SocketClient.MSG_SOCKETS_STATUS_RECEIVED:
                    // The index is the list position handed to read(); the upper-bound check
                    // ignores messages for positions that no longer exist after removals.
                    int socketClientIndex = msg.getData().getInt("SocketClientIndex");
                    if (socketClientIndex < socketClients.size()) {
                        SocketClient socketClient = socketClients.get(msg.getData().getInt("SocketClientIndex"));
                        if (socketClient != null) {
                            ByteBuffer buffer = ByteBuffer.wrap(msg.getData().getByteArray("ReadData"));
                            // Frames are read as little-endian before the client's own parser
                            // runs; the result is dropped when the client has no received
                            // callback, which closeAll(boolean) clears.
                            buffer.order(ByteOrder.LITTLE_ENDIAN);

                            BaseInfo baseInfo = socketClient.parseReceivedMessage(buffer);
                            if (socketClient.getReceivedCallback() != null)
                                socketClient.getReceivedCallback().onReceivedData(socketClient.getParam(), baseInfo);
                        }
                    }
                    break;

                case SocketClient.MSG_SOCKETS_STATUS_DROPPED:
                    // A read-side drop: the checker is told first, everything is closed, then
                    // listeners see ConnectionDropped followed by Searching before a new search
                    // begins.
                    if (checkingSocket != null)
                        checkingSocket.connectionDroped();

                    closeAll();


                    socketsStatus = SocketsStatus.ConnectionDropped;
                    if (socketsManagementCallback != null)
                        socketsManagementCallback.onChangedStatus(socketsStatus);

                    socketsStatus = SocketsStatus.Searching;
                    if (socketsManagementCallback != null)
                        socketsManagementCallback.onChangedStatus(socketsStatus);

                    if (checkingSocket != null)
                        checkingSocket.searchActivedGateway(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // SOCKET MANAGEMENT
    private SocketsManagementCallback socketsManagementCallback;
    private CheckingSocket checkingSocket;
    private List<SocketClient> socketClients = new ArrayList<>();
    private SocketsStatus socketsStatus;

    public SocketsManagement(Context context) {
        this.context = context;
    }

    public void start(SocketsManagementCallback socketsManagementCallback, String[] gateWays) {

        Log.println(Log.INFO, "SocketsManagement", "START");
        this.socketsManagementCallback = socketsManagementCallback;

        socketsStatus = SocketsStatus.Searching;
        this.socketsManagementCallback.onChangedStatus(socketsStatus);

        // Lane "2" checks the gateway on the chat port and every other lane on the check port;
        // both come from the application's system info, which must be loaded before start.
        checkingSocket = new CheckingSocket(gateWays,
                (RealLuceAuctionApplication.lane_id.equals("2")
                        ? RealLuceAuctionApplication.systemInfo.getChatPortNo()
                        : RealLuceAuctionApplication.systemInfo.getCheckPortNo()), context);
        checkingSocket.setCheckingSocketCallback(new ICheckingSocketCallback());
        // The first search passes true; each retry after a drop or failure passes false.
        checkingSocket.searchActivedGateway(true);
    }

    /**
     * Requires start to have run, since closeAll(boolean) uses checkingSocket without a null check
     * and the callback is called directly. Unlike a drop, stop clears each client's received
     * callback and does not search again.
     */
    public void stop() {
        if (checkingSocket != null)
            checkingSocket.stopChecking(false);
        closeAll(false);
        socketsStatus = SocketsStatus.Disconnected;
        socketsManagementCallback.onChangedStatus(socketsStatus);
    }

    /**
     * Leaves no checker, clients or callback; start must run again before any method that uses
     * them.
     */
    public void Dispose() {
        if (checkingSocket != null) {
            checkingSocket.stopChecking(false);
            checkingSocket = null;
        }
        socketClients.removeAll(socketClients);
        socketsManagementCallback = null;
    }

    /**
     * The client must already be in socketClients, otherwise indexOf gives -1 and a later success
     * callback fails on get(-1). When the checker is not Active nothing connects here; an enabled
     * client is picked up by connectAll on the next onFound.
     */
    public void startOne(SocketClient socketClient) {
        Log.println(Log.INFO, "SocketsManagement", "START ONE");
        SocketConnectionOne socketConnectionOne = new SocketConnectionOne();
        socketConnectionOne.setSocketClientIndex(socketClients.indexOf(socketClient));
        if (checkingSocket.getStatus() == CheckingSocketStatus.Active)
            socketClient.connect(checkingSocket.getConnectingGatewayIndex(), socketConnectionOne);
    }

    public void stopOne(SocketClient socketClient) {
        Log.println(Log.INFO, "SocketsManagement", "STOP ONE");
        socketClient.close(false);
    }

    private void connectAll() {
        Log.println(Log.INFO, "SocketsManagement", "CONNECT ALL");
        boolean connecting = false;
        for (int i = 0; i < socketClients.size(); i++) {
            SocketClient socketClient = socketClients.get(i);
            // 接続が有効のラインスレッドのみ接続
            if(socketClient.isEnable()) {
                socketClient.connect(checkingSocket.getConnectingGatewayIndex(), new SocketConnectionAll());
                connecting = true;
            }
        }
        // With no enabled clients no connection callback will arrive, so success is reported here;
        // the status then stays CompletedConnectSuccessfully instead of moving to Reading.
        if (!connecting) {
            socketsStatus = SocketsStatus.CompletedConnectSuccessfully;
            socketsManagementCallback.onChangedStatus(socketsStatus);
        }
    }

    /**
     * Closes with true and keeps each client's received callback, unlike closeAll(boolean), and
     * tolerates a null checker.
     */
    private void closeAll() {
        Log.println(Log.INFO, "SocketsManagement", "CloseAll");
        if (checkingSocket != null)
            checkingSocket.stopChecking(true);
        for (int i = 0; i < socketClients.size(); i++) {
            SocketClient socketClient = socketClients.get(i);
            socketClient.close(true);
        }
    }

    private void closeAll(boolean syn) {
        Log.println(Log.INFO, "SocketsManagement", "CloseAll SYN:" + String.valueOf(syn));

        checkingSocket.stopChecking(syn);
        for (int i = 0; i < socketClients.size(); i++) {
            SocketClient socketClient = socketClients.get(i);
            socketClient.close(syn);
            socketClient.setReceivedCallback(null);
        }
    }

    public void addSocketClient(SocketClient socketClient, boolean connect) {
        socketClients.add(socketClient);
        if (connect)
            startOne(socketClient);
    }

    public void removeSocketClient(SocketClient socketClient) {
        // Removing shifts later clients down one position, while pending SocketConnectionOne
        // callbacks and active readers keep the old positions as their index.
        socketClients.remove(socketClient);
        socketClient.close(false);
    }

    public void removeAll() {
        closeAll();
        socketClients.removeAll(socketClients);
    }

    /**
     * Disabled clients are skipped, so an empty list or one holding only disabled clients counts
     * as all connected.
     */
    public boolean isAllConnected() {
        for (int i = 0; i < socketClients.size(); i++) {
            SocketClient socketClient = socketClients.get(i);
            if (socketClient.isEnable() && !socketClient.isConnected()) {
                return false;
            }
        }
        return true;
    }

    final class ICheckingSocketCallback implements CheckingSocketCallback {

        @Override
        public void onFound() {
            socketsStatus = SocketsStatus.Connecting;
            socketsManagementCallback.onChangedStatus(socketsStatus);
            connectAll();
        }

        @Override
        public void onNotFound() {
            // Ends with CompletedConnectFailed and starts no further search.
            closeAll();
            socketsStatus = SocketsStatus.CompletedConnectFailed;
            socketsManagementCallback.onChangedStatus(socketsStatus);
        }

        @Override
        public void onDrop() {
            // ConnectionDropped is reported only when the drop interrupts Reading; in every case
            // the clients are closed and a new search starts.
            if (socketsStatus == SocketsStatus.Reading) {
                socketsStatus = SocketsStatus.ConnectionDropped;
                socketsManagementCallback.onChangedStatus(socketsStatus);
            }
            closeAll();
            socketsStatus = SocketsStatus.Searching;
            socketsManagementCallback.onChangedStatus(socketsStatus);
            checkingSocket.searchActivedGateway(false);
        }
    }

    final class SocketConnectionAll implements SocketConnectionCallback {

        @Override
        public void onClosed() {
        }

        @Override
        public void onConnectionFailed() {
            socketsStatus = SocketsStatus.ConnectionDropped;
            socketsManagementCallback.onChangedStatus(socketsStatus);

            checkingSocket.connectionDroped();
            closeAll();

            socketsStatus = SocketsStatus.Searching;
            socketsManagementCallback.onChangedStatus(socketsStatus);
            checkingSocket.searchActivedGateway(false);
        }

        @Override
        public void onConnectSuccessfully() {
            // Each client's success runs this check; the call that finds every enabled client
            // connected reports CompletedConnectSuccessfully then Reading and starts every enabled
            // client reading with its list position as index.
            if (isAllConnected()) {
                socketsStatus = SocketsStatus.CompletedConnectSuccessfully;
                socketsManagementCallback.onChangedStatus(socketsStatus);
                socketsStatus = SocketsStatus.Reading;
                socketsManagementCallback.onChangedStatus(socketsStatus);


                for (int i = 0; i < socketClients.size(); i++) {
                    SocketClient socketClient = socketClients.get(i);
                    if(socketClient.isEnable())
                        socketClient.read(handler, i);
                }
            }
        }
    }

    final class SocketConnectionOne implements SocketConnectionCallback {

        int socketClientIndex;

        public int getSocketClientIndex() {
            return socketClientIndex;
        }

        public void setSocketClientIndex(int socketClientIndex) {
            this.socketClientIndex = socketClientIndex;
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onConnectionFailed() {

            socketsStatus = SocketsStatus.ConnectionDropped;
            socketsManagementCallback.onChangedStatus(socketsStatus);

            checkingSocket.connectionDroped();
            closeAll();

            socketsStatus = SocketsStatus.Searching;
            socketsManagementCallback.onChangedStatus(socketsStatus);
            checkingSocket.searchActivedGateway(false);
        }

        @Override
        public void onConnectSuccessfully() {
            // Uses the index captured in startOne. If already Reading, only this late client
            // starts reading; if still Connecting, it finishes the group start as
            // SocketConnectionAll does; in any other state nothing happens.
            SocketClient socketClient = socketClients.get(socketClientIndex);
            if(socketClient.isEnable()) {
                if (socketsStatus == SocketsStatus.Reading && !socketClient.isReading()) {
                    socketClient.read(handler, socketClientIndex);
                } else if (socketsStatus == SocketsStatus.Connecting) {
                    if (isAllConnected()) {
                        socketsStatus = SocketsStatus.CompletedConnectSuccessfully;
                        socketsManagementCallback.onChangedStatus(socketsStatus);
                        socketsStatus = SocketsStatus.Reading;
                        socketsManagementCallback.onChangedStatus(socketsStatus);
                        for (int i = 0; i < socketClients.size(); i++) {
                            socketClient = socketClients.get(i);
                            // 接続が有効のラインスレッドのみ読み取る
                            if(socketClient.isEnable())
                                socketClient.read(handler, i);
                        }
                    }
                }
            }
        }
    }
}
