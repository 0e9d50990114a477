/*
 * Maps an environment code to API credentials and URLs taken from build config, and offers two
 * small helpers: reading a stream into a string and looking up an int field by name through
 * reflection.
 */
package org.draravo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.draravo.BuildConfig;

public class EnvironmentUtils {
    public static final int ENV_PROD = 0;
    public static final int ENV_DEV = 1;
    public static final int ENV_OTHER = 2;

    public static final String CLIENT_ID_PROD = BuildConfig.SAFETYNET_API_CLIENT_ID_PROD;
    public static final String CLIENT_ID_DEV = BuildConfig.SAFETYNET_API_CLIENT_ID_DEV;
    public static final String CLIENT_SECRET_PROD = BuildConfig.SAFETYNET_API_CLIENT_KEY_PROD;
    public static final String CLIENT_SECRET_DEV = BuildConfig.SAFETYNET_API_CLIENT_KEY_DEV;

    public static final String URL_SAFETYNET_API_PROD = BuildConfig.SAFETYNET_API_URI_PROD;
    public static final String URL_SAFETYNET_API_DEV = BuildConfig.SAFETYNET_API_URI_DEV;
    /**
     * Not final, so it can be reassigned at run time; until then the other environment uses the
     * dev API URL.
     */
    public static String URL_SAFETYNET_API_OTHER = URL_SAFETYNET_API_DEV;

    /**
     * Any code other than dev or other falls through the default label to production, so for
     * example env 7 yields the production client id; other shares the dev credentials.
     */
    public static String getClientId(int env) {
        switch (env) {
            default:
            case ENV_PROD:
                return CLIENT_ID_PROD;
            case ENV_DEV:
            case ENV_OTHER:
                return CLIENT_ID_DEV;
        }
    }

    /**
     * Same mapping as getClientId: dev and other give the dev secret, anything else gives the
     * production one.
     */
    public static String getClientSecret(int env) {
        switch (env) {
            default:
            case ENV_PROD:
                return CLIENT_SECRET_PROD;
            case ENV_DEV:
            case ENV_OTHER:
                return CLIENT_SECRET_DEV;
        }
    }

    /**
     * Reads the whole stream using the platform default charset and closes it; on IOException it
     * returns whatever was read so far.
     */
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            try {
                inputStream.close();
            } catch (IOException closeError) {
            }
        }
        return outputStream.toString();
    }

    public interface ConstantProvider {
        String getConstant(String key);
    }

    /**
     * Reads the named static int field of the given class, such as a generated resource class. It
     * returns 0 when the field is absent or unreadable, after printing the stack trace.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
