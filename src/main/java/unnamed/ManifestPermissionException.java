/*
 * Unchecked exception reporting missing manifest permissions, either in general or with a named
 * permission put in front of the message.
 */
package unnamed;

public final class ManifestPermissionException extends RuntimeException {

  public ManifestPermissionException() {
    super("No permissions are registered in the manifest file");
  }

  public ManifestPermissionException(String p) {
    super(p + ": Permissions are not registered in the manifest file");
  }
}
