/* Stand-in for the string-hiding runtime that DeviceIdFetcher's hidden strings were made for (not
 * served by any registry). It decodes nothing: every call answers "", so the hidden strings stay
 * hidden and DeviceIdFetcher matches no manufacturer. */
package app.deviceid;

public class StringDecoder {
    public static Object decode(int id, int index, long key, String seed, byte[] data) {
        return "";
    }
}
