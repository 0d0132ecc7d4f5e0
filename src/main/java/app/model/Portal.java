package app.model;

/**
 * Where the file URLs (photos, documents) start: the given base address, or the server that the
 * system property server.url names (for example http://127.0.0.1:8089), keeping each path.
 */
public final class Portal {

    private Portal() {
    }

    public static String base(String address) {
        String server = System.getProperty("server.url");
        return server == null || server.isEmpty() ? address : server + "/";
    }

}
