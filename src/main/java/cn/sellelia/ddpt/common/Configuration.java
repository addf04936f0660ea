/*
 * Supplies application settings as strings, ints and booleans through static lookups. A static
 * initializer fills a Properties table with built-in defaults and records whether the runtime is
 * Dalvik. It then overlays the first jxt.properties it can load from the working directory or the
 * classpath. Each lookup checks JVM system properties first, then that table, then the system
 * property named by the setting's .fallback entry, and finally expands {name} placeholders. The
 * typed getters parse the resulting text and give -1 or false when it is missing or malformed.
 */
package cn.sellelia.ddpt.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.AccessControlException;
import java.util.Properties;

public class Configuration {
    /**
     * Built-in defaults, with any keys from a loaded jxt.properties written over them in init;
     * every lookup reads this shared table.
     */
    private static Properties defaultProperty;
    static {
        init();
    }
    /**
     * Has no initializer, so the value init() stores survives; static code runs in source order,
     * so adding an initializer here would overwrite that value after init().
     */
    private static boolean DALVIK;

    static void init() {
        // Each call starts a fresh table, so the defaults and file values are rebuilt from
        // scratch.
        defaultProperty = new Properties();
        defaultProperty.setProperty("jxt.debug", "true");
        defaultProperty.setProperty("jxt.source", "jxtdroid");
        defaultProperty.setProperty("jxt.clientURL", "http://192.168.8.66/And");
        defaultProperty.setProperty("jxt.http.userAgent", "jxtdroid 1.0");
        defaultProperty.setProperty("jxt.http.useSSL", "false");
        defaultProperty.setProperty("jxt.http.proxyHost.fallback", "http.proxyHost");
        defaultProperty.setProperty("jxt.http.proxyPort.fallback", "http.proxyPort");
        defaultProperty.setProperty("jxt.http.connectionTimeout", "20000");
        defaultProperty.setProperty("jxt.http.readTimeout", "120000");
        defaultProperty.setProperty("jxt.http.retryCount", "3");
        defaultProperty.setProperty("jxt.http.retryIntervalSecs", "10");
        defaultProperty.setProperty("jxt.async.numThreads", "1");
        defaultProperty.setProperty("jxt.clientVersion", "1.0");

        try {
            // Loading this class succeeds only where the dalvik.system package exists, as on
            // Android, so the outcome becomes the stored default.
            Class.forName("dalvik.system.VMRuntime");
            defaultProperty.setProperty("jxt.dalvik", "true");
        } catch (ClassNotFoundException cnfe) {
            defaultProperty.setProperty("jxt.dalvik", "false");
        }
        // android detection
        DALVIK = getBoolean("jxt.dalvik");
        // The || chain stops at the first source that loads, and the keys it loads replace the
        // built-in defaults set above, so it has to run after them.
        String t4jProps = "jxt.properties";
        // try the working directory first, then the classpath
        boolean loaded = loadProperties(defaultProperty, "." + File.separatorChar
                + t4jProps)
                || loadProperties(defaultProperty, Configuration.class
                        .getResourceAsStream("/WEB-INF/" + t4jProps))
                || loadProperties(defaultProperty, Configuration.class
                        .getResourceAsStream("/" + t4jProps));
    }

    private static boolean loadProperties(Properties props, String path) {
        try {
            // Returns true only when the path names an existing regular file that loads; any error
            // while reading it is swallowed and reported as false.
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                InputStream in = new FileInputStream(file);
                props.load(in);
                in.close();
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    private static boolean loadProperties(Properties props, InputStream is) {
        try {
            // A missing classpath resource arrives as a null stream, which makes Properties.load
            // throw NullPointerException; it is caught here, so the branch simply returns false.
            props.load(is);
            is.close();
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

    public static boolean isDalvik() {
        // Fixed when the class loads; later changes to jxt.dalvik are not seen here.
        return DALVIK;
    }

    /**
     * 描述：判断是否使用安全协议
     */
    public static boolean useSSL() {
        // Only the text true, in any letter case, enables SSL; a missing or different value means
        // plain HTTP.
        return getBoolean("jxt.http.useSSL");
    }

    /**
     * 描述：获取安全传输协议，http或者https，根据是否使用安全协议来确定
     */
    public static String getScheme() {
        // The result already includes the :// separator, ready to prepend to a host.
        return useSSL() ? "https://" : "http://";
    }

    /**
     * 描述：应用客户版本号
     */
    public static String getCilentVersion() {
        return getProperty("jxt.clientVersion");
    }

    public static String getCilentVersion(String clientVersion) {
        // A non-null argument becomes the default for System.getProperty, so it wins over the
        // built-in 1.0 and any jxt.properties value; only a system property of the same key beats
        // it.
        return getProperty("jxt.clientVersion", clientVersion);
    }

    /**
     * 描述：获取系统标识
     */
    public static String getSource() {
        return getProperty("jxt.source");
    }

    /**
     * 描述：获取系统标识
     */
    public static String getSource(String source) {
        return getProperty("jxt.source", source);
    }

    /**
     * 描述：获取http代理设置
     */
    public static String getProxyHost() {
        // There is no built-in value, so getProperty follows jxt.http.proxyHost.fallback and
        // returns the standard http.proxyHost system property when that is set.
        return getProperty("jxt.http.proxyHost");
    }

    /**
     * 描述：获取http代理设置
     */
    public static String getProxyHost(String proxyHost) {
        // With a non-null proxyHost the table and the .fallback indirection are skipped, because
        // System.getProperty already returns proxyHost.
        return getProperty("jxt.http.proxyHost", proxyHost);
    }

    /**
     * 描述：获取http代理设置
     */
    public static String getProxyUser() {
        // There is no default or .fallback entry, so this is null unless a system property or
        // jxt.properties sets it.
        return getProperty("jxt.http.proxyUser");
    }

    /**
     * 描述：获取http代理设置
     */
    public static String getProxyUser(String user) {
        return getProperty("jxt.http.proxyUser", user);
    }

    /**
     * 描述：获取默认请求系统地址
     */
    public static String getClientURL() {
        return getProperty("jxt.clientURL");
    }

    /**
     * 描述：获取默认请求系统地址
     */
    public static String getClientURL(String clientURL) {

        return getProperty("jxt.clientURL", clientURL);
    }

    /**
     * 描述：获取http代理密码
     */
    public static String getProxyPassword() {
        return getProperty("jxt.http.proxyPassword");
    }

    public static String getProxyPassword(String password) {
        return getProperty("jxt.http.proxyPassword", password);
    }

    /**
     * 描述：获取http代理端口
     */
    public static int getProxyPort() {
        // Resolved like getProxyHost through http.proxyPort; -1 when neither is set or the text is
        // not an integer.
        return getIntProperty("jxt.http.proxyPort");
    }

    /**
     * 描述：获取http代理端口，未设置时使用port
     */
    public static int getProxyPort(int port) {
        return getIntProperty("jxt.http.proxyPort", port);
    }

    /**
     * 描述：获取http socket连接超时时间 单位毫秒
     */
    public static int getConnectionTimeout() {
        // Built-in default 20000 unless a system property or jxt.properties overrides it.
        return getIntProperty("jxt.http.connectionTimeout");
    }

    /**
     * 描述：获取http socket连接超时时间，未设置时使用connectionTimeout
     */
    public static int getConnectionTimeout(int connectionTimeout) {
        return getIntProperty("jxt.http.connectionTimeout", connectionTimeout);
    }

    /**
     * 描述：获取http 读取数据超时时间
     */
    public static int getReadTimeout() {
        // Built-in default 120000.
        return getIntProperty("jxt.http.readTimeout");
    }

    /**
     * 描述：获取http 读取数据超时时间，未设置时使用readTimeout
     */
    public static int getReadTimeout(int readTimeout) {
        return getIntProperty("jxt.http.readTimeout", readTimeout);
    }

    /**
     * 描述：获取http重试次数
     */
    public static int getRetryCount() {
        // Worked case: with no system property, the table value 3 is found and parseInt returns 3.
        return getIntProperty("jxt.http.retryCount");
    }

    /**
     * 描述：获取http重试次数，未设置时使用retryCount
     */
    public static int getRetryCount(int retryCount) {
        return getIntProperty("jxt.http.retryCount", retryCount);
    }

    /**
     * 描述：获取http重连间隔时间
     */
    public static int getRetryIntervalSecs() {
        // Built-in default 10.
        return getIntProperty("jxt.http.retryIntervalSecs");
    }

    /**
     * 描述：获取http重连间隔时间，未设置时使用retryIntervalSecs
     */
    public static int getRetryIntervalSecs(int retryIntervalSecs) {
        return getIntProperty("jxt.http.retryIntervalSecs", retryIntervalSecs);
    }

    /**
     * 描述：获取默认登录用户名
     */
    public static String getUser() {
        // There is no built-in value, so this is null when neither a system property nor
        // jxt.properties sets jxt.user.
        return getProperty("jxt.user");
    }

    /**
     * 描述：获取默认登录用户，未设置时使用userId
     */
    public static String getUser(String userId) {
        return getProperty("jxt.user", userId);
    }

    /**
     * 描述：获取默认登录密码
     */
    public static String getPassword() {
        return getProperty("jxt.password");
    }

    public static String getPassword(String password) {
        return getProperty("jxt.password", password);
    }

    /**
     * 描述：获取userAgent 用户客户端信息,默认jxtdroid 1.0
     */
    public static String getUserAgent() {
        return getProperty("jxt.http.userAgent");
    }

    /**
     * 描述：获取userAgent 用户客户端信息,默认jxtdroid 1.0
     */
    public static String getUserAgent(String userAgent) {
        return getProperty("jxt.http.userAgent", userAgent);
    }

    /**
     * 描述：获取oAuth认证的consumerKey
     */
    public static String getOAuthConsumerKey() {
        // There is no built-in or .fallback entry, so this is null unless configured.
        return getProperty("jxt.oauth.consumerKey");
    }

    /**
     * 描述：获取oAuth认证的consumerKey，未设置时使用consumerKey
     */
    public static String getOAuthConsumerKey(String consumerKey) {
        return getProperty("jxt.oauth.consumerKey", consumerKey);
    }

    /**
     * 描述：获取oAuth认证的密匙
     */
    public static String getOAuthConsumerSecret() {
        return getProperty("jxt.oauth.consumerSecret");
    }

    /**
     * 描述：获取oAuth认证密匙，未设置时使用consumerSecret
     */
    public static String getOAuthConsumerSecret(String consumerSecret) {
        return getProperty("jxt.oauth.consumerSecret", consumerSecret);
    }

    public static boolean getBoolean(String name) {
        String value = getProperty(name);
        // Boolean.valueOf treats null and any text other than true (ignoring case) as false, so a
        // missing key reads as false.
        return Boolean.valueOf(value).booleanValue();
    }

    public static int getIntProperty(String name) {
        String value = getProperty(name);
        int retVal = -1;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for bad text, so
            // both a missing key and a malformed value give -1.
            retVal = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
        }
        return retVal;
    }

    public static int getIntProperty(String name, int fallbackValue) {
        // The fallback is passed as text and parsed back, so fallback 80 with nothing set gives
        // 80; a present but non-numeric value still gives -1 instead of the fallback.
        String value = getProperty(name, String.valueOf(fallbackValue));
        int retVal = -1;
        try {
            retVal = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
        }
        return retVal;
    }

    public static long getLongProperty(String name) {
        // Same null and bad-text handling as getIntProperty, with -1 as the marker.
        String value = getProperty(name);
        long retVal = -1;
        try {
            retVal = Long.parseLong(value);
        } catch (NumberFormatException nfe) {
        }
        return retVal;
    }

    public static String getProperty(String name) {
        // A null fallback lets the lookup go on to the built-in table and the .fallback keys.
        return getProperty(name, null);
    }

    public static String getProperty(String name, String fallbackValue) {
        String value;
        try {
            // System.getProperty returns the caller's fallback when the key is unset, so the table
            // is read only when both the system property and the fallback are null.
            value = System.getProperty(name, fallbackValue);
            if (null == value) {
                value = defaultProperty.getProperty(name);
            }
            if (null == value) {
                // Example: jxt.http.proxyPort has no entry, but jxt.http.proxyPort.fallback names
                // http.proxyPort, whose system property is returned.
                String fallback = defaultProperty.getProperty(name
                        + ".fallback");
                if (null != fallback) {
                    value = System.getProperty(fallback);
                }
            }
        } catch (AccessControlException ace) {
            // When reading system properties is not permitted, the caller's fallback is used on
            // its own and the table is not consulted.
            value = fallbackValue;
        }
        // Every result passes through placeholder expansion, fallback values included.
        return replace(value);
    }

    // expands a "{name}" placeholder with the value of that property
    private static String replace(String value) {
        if (null == value) {
            // Null passes through unchanged, so missing keys stay null.
            return value;
        }
        String newValue = value;
        int openBrace = 0;
        // Only the first {name} is expanded in each call and the recursion below handles the rest;
        // for example x{k}y with k set to v becomes xvy, and the next call finds no brace and
        // returns it.
        if (-1 != (openBrace = value.indexOf("{", openBrace))) {
            int closeBrace = value.indexOf("}", openBrace);
            // At least one character must sit between the braces, so {} or an unclosed { leaves
            // the text unchanged and ends the recursion.
            if (closeBrace > (openBrace + 1)) {
                String name = value.substring(openBrace + 1, closeBrace);
                if (name.length() > 0) {
                    newValue = value.substring(0, openBrace) + getProperty(name)
                            + value.substring(closeBrace + 1);
                }
            }
        }
        // The recursion continues only while a pass changes the text; an unchanged pass is the
        // stopping point.
        if (!newValue.equals(value)) {
            return replace(newValue);
        } else {
            return value;
        }
    }

    public static int getNumberOfAsyncThreads() {
        // Built-in default 1; -1 if the configured value is not an integer.
        return getIntProperty("jxt.async.numThreads");
    }

    public static boolean getDebug() {
        // Built-in default true, so debug stays on unless it is set to something other than true.
        return getBoolean("jxt.debug");
    }
}
