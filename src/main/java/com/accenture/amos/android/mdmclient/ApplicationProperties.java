package com.accenture.amos.android.mdmclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client settings shipped in assets/application.properties. The server address, port and
 * protocol saved in the default shared preferences (portaldm.server.*) override the file.
 */
public class ApplicationProperties {

	private static final String FILE_NAME = "application.properties";

	private static ApplicationProperties instance;

	private Context context;
	private Properties properties = new Properties();
	private String userAgent;

	private ApplicationProperties(Context context) {
		this.context = context.getApplicationContext();
		try {
			InputStream in = this.context.getAssets().open(FILE_NAME);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + FILE_NAME, e);
		}
		userAgent = properties.getProperty("user.agent");
	}

	/**
	 * Returns the instance; a null context returns the instance already made.
	 */
	public static synchronized ApplicationProperties getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new ApplicationProperties(context);
		}
		return instance;
	}

	private String getServerProperty(String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(key, properties.getProperty(key));
	}

	public String getServerProtocol() {
		return getServerProperty("portaldm.server.protocol");
	}

	public String getServerName() {
		return getServerProperty("portaldm.server.ip");
	}

	public String getServerPort() {
		return getServerProperty("portaldm.server.port");
	}

	public String getApplicationCatalogUrl() {
		return properties.getProperty("application.catalog.url");
	}

	public String getPrivacyStatementUrl() {
		return properties.getProperty("privacy.statement.url");
	}

	public String getServiceInfoUrl() {
		return properties.getProperty("service.info.url");
	}

	public String getLongNumber() {
		return properties.getProperty("long.number");
	}

	public String getVersion() {
		return properties.getProperty("version");
	}

	public boolean isSimulator() {
		return Boolean.parseBoolean(properties.getProperty("simulator"));
	}

	public String getDefaultConnectionIntvl() {
		return properties.getProperty("default.connection.interval");
	}

	public String getGpsCollectPeriod() {
		return properties.getProperty("gps.collect.period");
	}

	public String getGpsSendPeriod() {
		return properties.getProperty("gps.send.period");
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
}
