package stubs.server;

/** An error answered as the envelope {status:"error", code, message}; the HTTP status equals code. */
final class ApiError extends RuntimeException {
    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    static ApiError unauthorized() { return new ApiError(401, "Not logged in or login expired"); }
    static ApiError notFound(String what) { return new ApiError(404, what + " not found"); }
    static ApiError invalid(String message) { return new ApiError(422, message); }
}
