package cybevex.auction.socket.info;

/**
 * 電文基本構造体
 */
public class BaseInfo
{
}
