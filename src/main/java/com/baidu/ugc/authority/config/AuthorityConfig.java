/*
 * A plain holder that AuthorityConfigManager.getConfig fills; every field is public and stays null
 * until it is set.
 */
package com.baidu.ugc.authority.config;

/**
 * The texts of the capture screen's permission panel: its title and, for camera and microphone,
 * the button text while the permission is missing and once it is granted.
 */
public class AuthorityConfig {
    public String title;
    public String cameraText;
    public String cameraDisabledText;
    public String microphoneText;
    public String microphoneDisabledText;
}
