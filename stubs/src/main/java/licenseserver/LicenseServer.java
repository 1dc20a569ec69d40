// Stand-in for the outside licence server: it has issued no licence, so it refuses every location it is asked
// about. It always answers; it never fails the way a network does.
package licenseserver;

public final class LicenseServer {

    private LicenseServer() {
    }

    /**
     * Asks the server about the licence at the location.
     *
     * @return {@code true}: the server refuses it
     */
    public static boolean refuses(String location) {
        return true;
    }
}
