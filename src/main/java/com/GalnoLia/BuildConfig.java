package com.GalnoLia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.galnolia.safetynet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Production";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "1.1.0";
  public static final String NOTION_ROOT = "https://handbook.example/home";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final  boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
