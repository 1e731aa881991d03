/*
 * Holds the names the copy step reads: an empty obb_name means there is no obb to copy.
 */
package app.install;

/**
 * The game that assets/config.json names.
 */
public class ConfigBean {
    public String apk_name;
    public String obb_name;
    public String obb_install_path;
    public String game_version;
}
