/*
 * Claims every request in canHandle, then fails in handle by throwing IllegalStateException naming
 * that request.
 */
package unnamed;

public final class AcceptAllRequestHandler extends RequestHandler {
  @Override
  public final boolean canHandle(RequestInfo request) {
    return true;
  }

  @Override
  public final RequestInfo handle(RequestInfo request) {
    throw new IllegalStateException("Unrecognized type of request: " + request);
  }
}
