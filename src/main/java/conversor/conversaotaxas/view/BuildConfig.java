package conversor.conversaotaxas.view;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "conversor.conversaotaxasbasico.rubtnd";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "rubtnd";
    public static final int VERSION_CODE = 37;
    public static final String VERSION_NAME = "5.5";
}
