package backend;

/** Test only: makes one endpoint refuse with a code the replacement backend itself never sends. */
public class Refusal {
    public static void set(BackendServer s, String base, String method, String path, int code, String msg) {
        s.on(base, method, path, r -> {
            throw new BackendServer.ApiError(code, msg);
        });
    }
}
