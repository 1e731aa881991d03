/*
 * Keeps one eagerly created shared instance, handed out by getInstance.
 */
package app.install;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
}
