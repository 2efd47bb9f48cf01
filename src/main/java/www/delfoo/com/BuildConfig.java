package www.delfoo.com;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
