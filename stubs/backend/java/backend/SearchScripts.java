/*
 * Part of the backend stand-in: the lot search and the lot screens' requests (search lists, corners, makers, item names, pictures, favourites, memos, questions).
 */
package backend;

public class SearchScripts {

    static void register(Backend b) {
    }
}
