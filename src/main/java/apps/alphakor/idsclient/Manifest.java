/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package apps.alphakor.idsclient;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="apps.alphakor.idsclient.permission.C2D_MESSAGE";
  }
}
