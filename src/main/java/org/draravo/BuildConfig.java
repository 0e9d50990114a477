package org.draravo;

/**
 * Build constants, written by hand in the form Gradle generates. This is the release build. The
 * endpoints are placeholders under the reserved .example domain and the keys are no secrets.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.draravo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "1.0.1";
  public static final String SAFETYNET_API_TOKEN = "placeholder-token";
  public static final String SAFETYNET_API_CLIENT_ID_PROD = "placeholder-client-prod";
  public static final String SAFETYNET_API_CLIENT_ID_DEV = "placeholder-client-dev";
  public static final String SAFETYNET_API_CLIENT_KEY_PROD = "placeholder-key-prod";
  public static final String SAFETYNET_API_CLIENT_KEY_DEV = "placeholder-key-dev";
  public static final String SAFETYNET_API_URI_PROD = "https://api.safetynet.example/";
  public static final String SAFETYNET_API_URI_DEV = "https://api-dev.safetynet.example/";
}
