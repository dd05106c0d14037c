/*
 * Finds a reachable gateway by trying the configured addresses in turn on a checking port, then
 * watches that one connection for a drop. Each address may fail up to MAX_ERROR_PER_GATEWAY times
 * before the search skips it. The search and the watch each run on their own thread and report
 * FOUND, NOTFOUND or DROP by posting to a Handler, so status changes and callbacks happen on that
 * handler's thread. Callers run searchActivedGateway, start checking once onFound arrives, and get
 * onDrop after the handler has already stopped checking.
 */
package cybevex.auction.socket.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.Utilities;

public class CheckingSocket {	
	
	/**
	 * A gateway whose error count has reached this value (2) is skipped by the search.
	 */
	public static final int MAX_ERROR_PER_GATEWAY = 2;
	public static final int MSG_CHECKING_SOCKET_FOUND = 3;
	public static final int MSG_CHECKING_SOCKET_NOTFOUND = 4;
	public static final int MSG_CHECKING_SOCKET_DROP = 5;
	
	/**
	 * -1 means no gateway chosen yet; the search starts one past this index, so from -1 the first
	 * address tried is index 0.
	 */
	private int connectingGatewayIndex = -1;
	private String connectingGatewayAddress = "";
	private CheckingSocketStatus status = CheckingSocketStatus.Inactive;
	private String[] gatewayAddressList = new String[0];
	private Socket socket;
	private InputStream inputStream;
	private Thread checkingThread;
	/**
	 * Failure count per address, parallel to gatewayAddressList; it is sized only by
	 * searchActivedGateway(true), so the first search must pass true.
	 */
	private int[] gatewayErrorList = new int[0];
	private int checkingPortNo = 0;
	private CheckingSocketCallback checkingSocketCallback;
	private Context context;
	public CheckingSocketStatus getStatus() {
		return status;
	}

	public String[] getGatewayAddressList() {
		return gatewayAddressList;
	}

	public void setGatewayAddressList(String[] gatewayAddressList) {
		this.gatewayAddressList = gatewayAddressList;
	}

	public int getConnectingGatewayIndex() {
		return connectingGatewayIndex;
	}

	public String getConnectingGatewayAddress() {
		return connectingGatewayAddress;
	}

	public CheckingSocketCallback getCheckingSocketCallback() {
		return checkingSocketCallback;
	}

	public void setCheckingSocketCallback(
			CheckingSocketCallback checkingSocketCallback) {
		this.checkingSocketCallback = checkingSocketCallback;
	}

	public CheckingSocket(String[] gatewayAddressList, int gatewayCheckingPort, Context context) {
		this.gatewayAddressList = gatewayAddressList;
		this.checkingPortNo = gatewayCheckingPort;
		this.context = context;
	}

	
	/**
	 * With resetError true, counts are cleared and the search starts again at index 0; with false,
	 * the counts are kept, so gateways already at the limit stay skipped and the search resumes
	 * after the current index.
	 */
	public void searchActivedGateway(boolean resetError){

		Log.println(Log.INFO, "searchActivedGateway", "Start Searching Gateway");
		if(resetError)
		{
			gatewayErrorList = new int[gatewayAddressList.length];
			connectingGatewayIndex = -1;
			for (int x = 0; x < gatewayErrorList.length; x++) {
				gatewayErrorList[x] = 0;
			}
		}
		
		// Runs off the caller's thread because connect blocks; the outcome returns only through
		// handler.
		Thread thread = new Thread(new SearchingThread());
		thread.setPriority(Thread.NORM_PRIORITY + 3);
		thread.start();
	}
	
	/**
	 * Counts one error against the current gateway so a later search without reset moves past it
	 * once it reaches the limit; this needs a gateway to have been chosen, as index -1 is not a
	 * valid slot.
	 */
	public void connectionDroped(){
		Log.println(Log.INFO, "searchActivedGateway", "connectionDroped =======");
		gatewayErrorList[connectingGatewayIndex] += 1;
	}
	
	public void startChecking(){
		
		Log.println(Log.INFO, "searchActivedGateway", "Start Checking Gateway");
		checkingThread = new Thread(new CheckingThread());
		checkingThread.setPriority(Thread.NORM_PRIORITY + 3);
		checkingThread.start();
	}
	
	/**
	 * Interrupts the checking thread before closing its stream, so the read that fails afterwards
	 * is not reported as a drop; with wait true the call spins until that thread has ended.
	 */
	public void stopChecking(boolean wait){
		
		Log.println(Log.INFO, "searchActivedGateway", "STOP Checking Gateway");

	    try {
			if (checkingThread != null)
			{
				if(checkingThread.isAlive()){
					checkingThread.interrupt();
					if(inputStream != null)
					{
						inputStream.close();;
						inputStream = null;
					}
		    		while (wait && checkingThread.isAlive())
		    			;
				}
				checkingThread = null;
			}
	
			if(inputStream != null)
			{
				inputStream.close();
				inputStream = null;
			}
			
	    	if(socket != null)
	    	{
	    		socket.close();
	    		socket = null;
	    	}
		} catch (IOException ex) {
			// Any close failure still clears the socket reference.
			socket = null;
 		} 
	}
	
    /**
     * Created with no Looper argument, it posts to the thread that built this CheckingSocket; only
     * here do status and callbacks change.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
 
            switch (msg.what) {
                case MSG_CHECKING_SOCKET_FOUND:
                	Log.println(Log.INFO, "Checking Port", "GATEWAY FOUND");
                	status = CheckingSocketStatus.Active;
                	if(checkingSocketCallback != null)
                		checkingSocketCallback.onFound();
                    break;
                case MSG_CHECKING_SOCKET_NOTFOUND:
                	Log.println(Log.INFO, "Checking Port", "GATEWAY NOT FOUND");
					Utilities.writeLog(context,RealLuceAuctionApplication.getConfiguration("error_log_file"), "[SocketTimeout] Gateway not found");
                	status = CheckingSocketStatus.Inactive;
                	if(checkingSocketCallback != null)
                		checkingSocketCallback.onNotFound();
                    break;
                case MSG_CHECKING_SOCKET_DROP:
                	Log.println(Log.INFO, "Checking Port", "GATEWAY DROP");
					Utilities.writeLog(context,RealLuceAuctionApplication.getConfiguration("error_log_file"), "[SocketTimeout] Gateway drop");
                	// The checking thread ends right after posting DROP, so the wait for it here
                	// is short; status becomes Inactive only after the stream and socket are
                	// closed.
                	stopChecking(true);
                	status = CheckingSocketStatus.Inactive;
                	if(checkingSocketCallback != null)
                		checkingSocketCallback.onDrop();
                	break;
            }
            super.handleMessage(msg);
        }
    };
    
    /* Searching Thread */
    
    final class SearchingThread implements Runnable {
  
        public void run() 
        {
            Message message = new Message();
            
            // An empty address list ends the thread at once with no message, so the caller gets
            // neither onFound nor onNotFound.
            while(true && !Thread.currentThread().isInterrupted() && gatewayAddressList.length > 0 )
            {
            	boolean findingGateway = false;
            	// x runs from 1 to the list length, so the current gateway is tried last; with 3
            	// gateways, index 0 and errors [0,2,0], x=1 skips index 1 and x=2 picks index 2.
            	for(int x = 1; x <= gatewayAddressList.length; x++)
            	{
            		if(gatewayErrorList[(connectingGatewayIndex + x) % gatewayAddressList.length] < MAX_ERROR_PER_GATEWAY)
        			{
        				connectingGatewayIndex = (connectingGatewayIndex + x) % gatewayAddressList.length;
        				findingGateway = true;
        				break;
        			}
            	}
            	
            	//Gateway not found
            	if(!findingGateway){
            		// Every gateway has reached the limit, so NOTFOUND is sent once and the search
            		// stops.
            		message = new Message();
               		message.what = CheckingSocket.MSG_CHECKING_SOCKET_NOTFOUND;
            		handler.sendMessage(message);
            		break;
            	}
            	
            	try 
            	{
            		InetSocketAddress addr = new InetSocketAddress(gatewayAddressList[connectingGatewayIndex], checkingPortNo);
            		socket = null;
                	Socket s = new Socket();
                    // The connect timeout comes from configuration; the read timeout set next
                    // makes gateway silence longer than the inspect time fail the checking read,
                    // which counts as a drop.
                    s.connect(addr, RealLuceAuctionApplication.getIntConfiguration("socket_timeout"));
                    s.setTcpNoDelay(true);
                    s.setSoTimeout(RealLuceAuctionApplication.systemInfo.getInspectTime());
                    // If stopped during connect, the new socket is closed and the loop exits on
                    // the interrupt flag without any message.
                    if(Thread.currentThread().isInterrupted())
            		{
                    	s.shutdownInput();
                        s.shutdownOutput();
                        s.close();
            		}
                    else
                    {
	                    // These fields are shared with CheckingThread and stopChecking, which read
	                    // and close them.
	                    inputStream = s.getInputStream();
	                    socket = s;
	                    message = new Message();
	               		message.what = CheckingSocket.MSG_CHECKING_SOCKET_FOUND;
	                    handler.sendMessage(message);
	                	break;
                    }
                } 
                catch (Exception e) 
                {           		
                	// The failure counts against this gateway and the loop moves to the next; two
                	// gateways that each fail twice give four attempts and then NOTFOUND.
                	gatewayErrorList[connectingGatewayIndex] += 1;
                } 
             }
        }
     }
    
    /* Checking Thread */
    
    final class CheckingThread implements Runnable {
      
        /**
         * Reads 2-byte chunks only to notice failure, discarding what arrives; the loop also ends
         * when stopChecking has set inputStream to null.
         */
        public void run() 
        {
            Message message = new Message();
            byte[] readBuffer = new byte[2];
            while(true && !Thread.currentThread().isInterrupted() && inputStream != null)
            {
            	try 
            	{
		            //READ from socket; end of stream means the gateway closed the connection
            		if(inputStream.read(readBuffer) < 0)
            			throw new IOException("Gateway closed the connection");
                } 
                catch (SocketException e) 
                {
                	Log.e("SOCKETLOG", "run: ", e);
                	// A reset is a drop; a stream closed by stopChecking is not, as it interrupts first.
                	if(!Thread.currentThread().isInterrupted())
                	{
	               		message = new Message();
	               		message.what = CheckingSocket.MSG_CHECKING_SOCKET_DROP;
	            		handler.sendMessage(message);
                	}
                	break;
                }
            	catch (Exception e) 
            	{
                	// Other failures, including the read timeout, are drops too unless
                	// stopChecking interrupted first.
                	if(!Thread.currentThread().isInterrupted())
                	{
	               		message = new Message();
	               		message.what = CheckingSocket.MSG_CHECKING_SOCKET_DROP;
	            		handler.sendMessage(message);
                	}
                	break;
                }
            }
        }
    }
}
