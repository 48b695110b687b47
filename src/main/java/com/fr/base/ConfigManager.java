/*
 * Loads config.properties from the current Env's resources directory into a Properties object and
 * answers key lookups from it. getEmailManager builds an EmailManager from the email.from and
 * email.contacts keys, or gives null when email.from is absent.
 */
package com.fr.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigManager {
    private final Properties properties = new Properties();

    /**
     * Every call builds and loads a new instance, so file edits show on the next call. A missing
     * file gives an empty set, and FRContext.setCurrentEnv must have run first.
     */
    public static ConfigManager getInstance() {
        ConfigManager manager = new ConfigManager();
        try {
            InputStream in = FRContext.getCurrentEnv().readBean("config.properties", "resources");
            if (in != null) {
                manager.properties.load(in);
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return manager;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public EmailManager getEmailManager() {
        String from = getProperty("email.from");
        return from == null ? null : new EmailManager(from, getProperty("email.contacts"));
    }
}
