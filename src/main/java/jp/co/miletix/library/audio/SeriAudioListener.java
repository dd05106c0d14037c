/*
 * Receives connection outcome events dispatched from the native audio receiver.
 */
package jp.co.miletix.library.audio;

public interface SeriAudioListener
{
	public void OnConnectSuccess();
	public void OnConnectFailed();
	public void OnInitDeviceFailed();
	public void OnDropped();
}
