/*
 * Wraps a native audio receiver handle behind a lazily created shared instance. The constructor
 * allocates the handle through JNI, Connect stores the listener and starts a connection, and
 * native code reports events through OnCallbackFromJNI, which maps codes to listener calls.
 * Disconnect stops the receiver and drops the listener; finalize destroys the handle.
 */
package jp.co.miletix.library.audio;

public class SeriAudio
{
	// Public set of functions, the easy entry point into the classes
	public static SeriAudio SharedInstance()
	{        
		if( instance == null )
		{
			instance = new SeriAudio();
		}
		return instance;
	}
	@Override
	protected void finalize()
	{
		// A zero handle means none was created or it was already destroyed, and every native call
		// checks for it.
		if( NativeReceiver != 0 )
		{
			AUDIOLIBReceiverDestroyJni( NativeReceiver );
			NativeReceiver = 0;
		}
	}

	public void Connect( String address, int port, SeriAudioListener callback )
	{
		Callback = callback;

		if( NativeReceiver != 0 )
		{
			ConnectJni( NativeReceiver, address, port );
		}
	}
	public void Disconnect()
	{
		if( NativeReceiver != 0 )
		{
			StopJni( NativeReceiver );
		}
		Callback = null;
	}


	// Interface callback from Native jni; other event codes are ignored
	public void OnCallbackFromJNI( int callbackNumber )
	{
		if( NativeReceiver != 0 )
		{
			if( Callback != null )
			{
				switch( callbackNumber )
				{
					case 0:
					{
						Callback.OnConnectSuccess();
						break; 
					}
					case 1:
					{
						Callback.OnConnectFailed();
						// Failure and drop events clear the listener, so later events are ignored
						// until Connect sets a new one.
						Callback = null;
						break;
					}
					case 2:
					{
						Callback.OnDropped();
						Callback = null;
						break;
					}
					case 3:
					case 4:
					{
						Callback.OnInitDeviceFailed();
						Callback = null;
						break;
					}
				}
			}
		}
	}

	SeriAudioListener Callback = null;
	long NativeReceiver = 0;
	private static SeriAudio instance = null;
	protected native long AUDIOLIBReceiverNewJni();
	protected native void ConnectJni( long receiver, String address, int port );
	protected native void StopJni( long receiver );

	protected native long AUDIOLIBReceiverDestroyJni( long receiver );
	static
	{
		System.loadLibrary( "audio" );
	}
	/**
	 * instantiator
	 */

	public SeriAudio()
	{
		{
			Callback = null;
			NativeReceiver = AUDIOLIBReceiverNewJni();
		}
	}
}
