/*
 * Holds the app's custom permission name as a string constant.
 */
package cz.elvorio.tipar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "cz.elvorio.tipar.permission.C2D_MESSAGE";
    }
}
