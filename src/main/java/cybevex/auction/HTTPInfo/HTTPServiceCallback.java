/*
 * Two callbacks: a result object on success, an integer failure code.
 */
package cybevex.auction.HTTPInfo;

public interface HTTPServiceCallback {
	public abstract void onSucessfully(Object result);

	public abstract void onFailed(int errorCode);
}
