package development.apps.ru.socslimming.app;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
