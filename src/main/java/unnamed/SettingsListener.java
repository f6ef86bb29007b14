package unnamed;

/**
 * Takes each part of the server's setting.xml as ActivityLauncher.parseSettings reads it.
 */
public interface SettingsListener {
    /**
     * Each method receives one parsed part of setting.xml.
     */
    void applyDeviceConfig(DeviceConfig settings);

    void applyVolume(TimeIndex volume);

    void applyPowerStyle(PowerStyle power);

    void applySystemMenu(SettingsData data);

    void applyLogoSetting(LogoSetting logo);
}
