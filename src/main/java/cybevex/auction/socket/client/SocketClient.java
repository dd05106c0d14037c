/*
 * Base TCP client that connects to one address from a list on a background thread, then reads
 * fixed-size messages on another and posts each one to a Handler. Subclasses set the read timeout
 * and message size in their constructors and provide parseReceivedMessage to decode a message
 * buffer. The expected order is connect or reconnect, onConnectSuccessfully, read(handler, tag),
 * and finally close. socketStatus moves from init through connecting, connected and reading to
 * closing and closed, and both threads and handlers check it so that results arriving after close
 * are discarded.
 */
package cybevex.auction.socket.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

import cybevex.auction.socket.info.BaseInfo;

public abstract class SocketClient 
{
	/**
	 * Sent to the handler given to read, not to handlerConnecting, so sharing the value 2 with
	 * MSG_CONNECT_FAILED causes no clash; RECEIVED carries a bundle, DROPPED carries none.
	 */
	public static final int MSG_SOCKETS_STATUS_RECEIVED = 2;
	public static final int MSG_SOCKETS_STATUS_DROPPED = 3;
	private Thread connectingThread;
    private Thread readingThread;
	/**
	 * Applied as the socket read timeout at connect, so it must be set before connect; 0 lets
	 * reads wait without limit.
	 */
	private int readingTimeout = 0;
	private Handler handlerConnecting = null;
	private final int MSG_CONNECT_SUCCESSFULLY = 1;
	private final int MSG_CONNECT_FAILED = 2;
	
	//Encapsulated Properties
	
	private int port;
	private String[] address;
	private OutputStream outputStream;
	private InputStream inputStream;
	private Object param;
	/**
	 * Bytes per message; the reading buffer is sized from it when the reading thread starts.
	 */
	private int ReceivedMessageSize;
	private SocketReceivedCallback receivedCallback;
	private Socket socket;
	private SocketStatus socketStatus;
	private boolean isEnable;
	private int tag;
	private SocketConnectionCallback socketConnectionCallback;
	/**
	 * Index into address used by AnsynConnect; reconnect needs it above -1.
	 */
	private int addressIndex;
	private Handler handlerReceiving;
	
	//Setter and Getter

	public int getReadingTimeout() {
		return readingTimeout;
	}

	public void setReadingTimeout(int readingTimeout) {
		this.readingTimeout = readingTimeout;
	}
	
	public int getReceivedMessageSize() {
		return ReceivedMessageSize;
	}

	public void setReceivedMessageSize(int receivedMessageSize) {
		ReceivedMessageSize = receivedMessageSize;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public Handler getHandlerReceiving() {
		return handlerReceiving;
	}

	public void setHandlerReceiving(Handler handlerReceiving) {
		this.handlerReceiving = handlerReceiving;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public int getAddressIndex() {
		return addressIndex;
	}

	public void setAddressIndex(int addressIndex) {
		this.addressIndex = addressIndex;
	}

	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String[] getAddress() {
		return address;
	}

	public void setAddress(String[] address) {
		this.address = address;
	}

	public SocketReceivedCallback getReceivedCallback() {
		return receivedCallback;
	}

	public void setReceivedCallback(SocketReceivedCallback receivedCallback) {
		this.receivedCallback = receivedCallback;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
	
	public boolean isReading()
	{
		return socketStatus == SocketStatus.reading;
	}
	
	/**
	 * Reading counts as connected because read is only started on a connected socket.
	 */
	public boolean isConnected()
	{
		return socketStatus == SocketStatus.connected || socketStatus == SocketStatus.reading;
	}
	
	/**
	 * Leaves readingTimeout and the message size at 0 for the subclass constructor to set.
	 */
	public SocketClient(int port,String[] address,Object param,SocketReceivedCallback receivedCallback)
	{
		setPort(port);
		setAddress(address);
		setParam(param);
		setReceivedCallback(receivedCallback);
		socketStatus = SocketStatus.init;
	}
	
	public abstract BaseInfo parseReceivedMessage(ByteBuffer data);
	
	/**
	 * The Handler built here binds to the calling thread's Looper, so connect must run on a thread
	 * that has one, and the connection callbacks arrive on that thread.
	 */
	public void connect(int addressIndex,SocketConnectionCallback connectionCallback)
	{
		socketConnectionCallback = connectionCallback;
		this.addressIndex = addressIndex;
		
		 handlerConnecting = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		 
		            switch (msg.what) {
		                case MSG_CONNECT_SUCCESSFULLY:
		                	// The status check discards a result that arrives after close has
		                	// moved the status past connecting.
		                	if(socketStatus == SocketStatus.connecting)
		                	{
		                		Log.println(Log.INFO, "SocketClient", "Connected ");
			                	socketStatus = SocketStatus.connected;
			                	socketConnectionCallback.onConnectSuccessfully();
		                	}
		                    break;
		                case MSG_CONNECT_FAILED:
		                	if(socketStatus == SocketStatus.connecting)
		                	{
		                		Log.println(Log.INFO, "SocketClient", "Failed ====");
			                	socketStatus = SocketStatus.closed;
			                	socketConnectionCallback.onConnectionFailed();
		                	}
		                	break;
		            }
		            super.handleMessage(msg);
		        }
		    };	    
			socketStatus = SocketStatus.connecting;
			connectingThread = new AnsynConnect();
			connectingThread.start();
	}
	
	/**
	 * Repeats connect with the saved callback and index; before any connect the callback is null
	 * and nothing happens.
	 */
	public void reconnect()
	{
		if(socketConnectionCallback != null && addressIndex > -1)
		{
			 handlerConnecting = new Handler() {
			        @Override
			        public void handleMessage(Message msg) {
			 
			            switch (msg.what) {
			                case MSG_CONNECT_SUCCESSFULLY:
			                	if(socketStatus == SocketStatus.connecting)
			                	{
			                		Log.println(Log.INFO, "SocketClient", "Connected ");
				                	socketStatus = SocketStatus.connected;
				                	socketConnectionCallback.onConnectSuccessfully();
			                	}
			                    break;
			                case MSG_CONNECT_FAILED:
			                	if(socketStatus == SocketStatus.connecting)
			                	{
			                		Log.println(Log.INFO, "SocketClient", "Failed ====");
				                	socketStatus = SocketStatus.closed;
				                	socketConnectionCallback.onConnectionFailed();
			                	}
			                	break;
			            }
			            super.handleMessage(msg);
			        }
			    };	    
				socketStatus = SocketStatus.connecting;
				connectingThread = new AnsynConnect();
				connectingThread.start();
		}
	}
	
	/**
	 * Sets closing first so the connecting thread and handler drop late results, then interrupts
	 * each thread before closing what it blocks on. If a close throws, onClosed is skipped, but
	 * the status still ends as closed.
	 */
	public void close(boolean wait)
	{
		try
		{
			
			socketStatus = SocketStatus.closing;
			if (connectingThread != null)
			{
				if(connectingThread.isAlive()){
					connectingThread.interrupt();
		    		while (wait && connectingThread.isAlive())
		    			;
				}
				connectingThread = null;
			}
			
			if (readingThread != null)
			{
				if(readingThread.isAlive()){
					readingThread.interrupt();
					// Closing the stream ends a blocked read; the reading thread sees its
					// interrupt flag and exits without sending DROPPED.
					if(inputStream != null)
					{
						inputStream.close();;
						inputStream = null;
					}
		    		while (wait && readingThread.isAlive())
		    			;
				}
				readingThread = null;
			}
			
			// AnsynConnect reads this field once before sending, so clearing it here stops a
			// result that has not yet been sent.
			handlerConnecting = null;
			if(inputStream != null)
			{
				inputStream.close();;
				inputStream = null;
			}
			if(outputStream != null)
			{
				outputStream.close();;
				outputStream = null;
			}
			
	    	if(socket != null)
	    	{
	    		if(socket.isConnected())
	    			socket.close();
	    		socket.close();
	    		socket = null;
	    	}
	    	
	    	if(socketConnectionCallback != null)
	    		socketConnectionCallback.onClosed();
	    	
		}
		catch(IOException ex)
		{
			socket = null;
		}
		
		socketStatus = SocketStatus.closed;
	}
	
	/**
	 * Writes the whole array on the caller's thread and returns false, with no retry, when there
	 * is no open socket or the write fails.
	 */
	public boolean send(byte[] data)
	{
		try {
			if(socket != null && socket.isConnected() && !socket.isClosed() && outputStream != null){
				outputStream.write(data);
				return true;
			}
		} catch (IOException e) {
			
		}
		return false;
	}
	
	/**
	 * Must follow a successful connect, since the thread uses socket and inputStream; tag is
	 * echoed as SocketClientIndex so one handler can serve several clients.
	 */
	public void read(Handler handler,int tag)
	{
		this.handlerReceiving = handler;
		this.tag = tag;
		socketStatus = SocketStatus.reading;
		readingThread = new Thread(new ReadingThread());
        Log.println(Log.INFO, "SocketClient", "Start Reading ");
		readingThread.setPriority(Thread.NORM_PRIORITY + 3);
		readingThread.start();
	}
	
	final class ReadingThread implements Runnable {
		 
        public void run() 
        {
        	// One buffer is reused for every message; the bundle gets a clone so the handler's
        	// copy is not overwritten by the next read.
        	byte[] byteBuffer = new byte[ReceivedMessageSize];
            while(true)            
            {
            	
                try 
                {
	            	//READ from socket until a whole message has arrived
                	int readed = 0;
                	boolean received = false;
	               	while(!received && !Thread.currentThread().isInterrupted() && socket!= null && socket.isConnected() && !socket.isClosed())
	                {
	               		// A read may return fewer bytes than asked, so the offset accumulates;
	               		// with a size of 14, reads of 8 and then 6 bytes reach 14 and complete the
	               		// message.
	               		readed += inputStream.read(byteBuffer, readed, ReceivedMessageSize - readed);
	               		received = !Thread.currentThread().isInterrupted() && readed >= ReceivedMessageSize;
	                }
	               	// Without a whole message the loop stopped for an interrupt or a closed
	               	// socket, and the thread ends without sending anything.
	               	if(!received)
	               		break;
	               	Message message = new Message();
	               	message.what = MSG_SOCKETS_STATUS_RECEIVED;
	               	Bundle bundle = new Bundle();
	               	bundle.putByteArray("ReadData", byteBuffer.clone());
	               	bundle.putInt("SocketClientIndex", tag);
	               	message.setData(bundle);
	               	handlerReceiving.sendMessage(message);
                } 
                catch (IOException e) {
                	//Dropped
                	if(!Thread.currentThread().isInterrupted() && socket!= null && socket.isConnected() && !socket.isClosed())
                    {
                		Message message = new Message();
                		message.what = MSG_SOCKETS_STATUS_DROPPED;
                		handlerReceiving.sendMessage(message);
                    }	
                	break;
                }
                catch (Exception ex) {
                	//Dropped
                	if(!Thread.currentThread().isInterrupted()  && socket!= null && socket.isConnected() && !socket.isClosed())
                    {
                		Message message = new Message();
                		message.what = MSG_SOCKETS_STATUS_DROPPED;
                		handlerReceiving.sendMessage(message);
                    }
                	break;
                }
            }
        }
    }
	
	
	 /**
	  * Connects with a fixed 3000 ms timeout to address[addressIndex]; an index out of range is
	  * caught below and reported as a failed connect.
	  */
	 final class AnsynConnect extends Thread
	 {
		public void run()
		{
            Message message = new Message();
			try
			{
				InetSocketAddress addr = new InetSocketAddress(getAddress()[getAddressIndex()],getPort());
				// Cleared first so send returns false while a connect is in progress.
				socket = null;
            	Socket s = new Socket();
				s.connect(addr, 3000);
                s.setTcpNoDelay(true);
                // A read that waits longer than the subclass's reading timeout counts as a drop.
                s.setSoTimeout(readingTimeout);
                // If close ran meanwhile, the new socket is shut down and never published, and the
                // check below sends no message.
                if(socketStatus == SocketStatus.connecting && !Thread.currentThread().isInterrupted())
                {
                	setInputStream(s.getInputStream());
                	setOutputStream(s.getOutputStream());
                	socket = s;
                	message.what = MSG_CONNECT_SUCCESSFULLY;
                }
                else
                {
                	s.shutdownInput();
                    s.shutdownOutput();
                    s.close();
                }
			} 
			catch (UnknownHostException e1) 
			{
				e1.printStackTrace();
				message.what = MSG_CONNECT_FAILED;
	        } 
			catch (IOException e2) 
			{
				e2.printStackTrace();
				message.what = MSG_CONNECT_FAILED;
			}
			catch (Exception e2) 
			{
				e2.printStackTrace();
				message.what = MSG_CONNECT_FAILED;
			}
			// Results are only delivered while still connecting. The handler is read once, as
			// close may clear it meanwhile; a result it still gets is dropped by its own check.
			Handler handler = handlerConnecting;
			if(socketStatus == SocketStatus.connecting && handler != null)
			{
         		handler.sendMessage(message);
			}
		}
	}
}
