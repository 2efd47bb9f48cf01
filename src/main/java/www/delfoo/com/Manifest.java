/*
 * Declares the maps-receive permission name as a string constant.
 */
package www.delfoo.com;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.example.delfoo.permission.MAPS_RECEIVE";
    }
}
