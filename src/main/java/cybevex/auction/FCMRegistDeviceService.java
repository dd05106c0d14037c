/*
 * Declares an empty public class with no fields or methods.
 */
package cybevex.auction;

public class FCMRegistDeviceService {
}
