package pa.chidori;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
