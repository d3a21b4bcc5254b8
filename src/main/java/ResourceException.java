/**
 * A resource that could not be loaded; unchecked, so the loaders need not declare it.
 */
public final class ResourceException extends RuntimeException {
  public ResourceException(String message) {
    // Texts passes in the IOException's message, not the exception itself.
    super(message);
  }
}
