/*
 * Builds and seeds the client's SQLite schema. It holds the CREATE TABLE text for sixteen tables,
 * drops or creates them in one fixed order, and fills the view-label and client-settings tables
 * with starting rows. The constructor reads two values from ApplicationProperties, writes every
 * public static DEFAULT_* field and collects the thirteen setting name/value pairs that
 * initializeDatabase later inserts. Callers pass an open SQLiteDatabase. createDatabase must run
 * before initializeDatabase so the target tables exist, and dropDatabase followed by
 * createDatabase leaves an empty schema.
 */
package com.accenture.amos.android.mdmclient.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.accenture.amos.android.mdmclient.ApplicationProperties;
import com.accenture.amos.android.mdmclient.persistence.bean.ClientSetting;
import com.accenture.amos.android.mdmclient.util.StringUtil;

import java.util.ArrayList;

public class DbBuilder {
	
	/**
	 * These defaults are mutable statics shared by every instance. They stay null until a
	 * DbBuilder is constructed, and each constructor call assigns all thirteen again.
	 */
	public static String DEFAULT_TIME_REQUEST;
	public static String DEFAULT_GPS_ENABLED;
	public static String DEFAULT_CONNECTION_INTVL;
	public static String DEFAULT_GPS_COLLECT_INTVL;
	public static String DEFAULT_GPS_SEND_INTVL;
	public static String DEFAULT_INFO_URL;
	public static String DEFAULT_LARGE_ACCOUNT_NUMBER;
	public static String DEFAULT_PRIVATE_IMSI;
	public static String DEFAULT_PRIMARY_IMSI;
	public static String DEFAULT_ALLOW_ROAMING;
	public static String DEFAULT_SYSTEM_REBOOT;
	public static String DEFAULT_ENCRYPT_DEVICE;
	public static String DEFAULT_ENCRYPT_STORAGE;
	
	/**
	 * Each table name is used both inside its CREATE TABLE text and, through TB_NAMES, in the DROP
	 * loop, so a rename here changes both.
	 */
	public static final String SIM_TABLE_NAME = "TB_SIM";
	public static final String USER_TABLE_NAME = "TB_USER";
	public static final String FEEDBACK_TABLE_NAME = "TB_FEEDBACK";
	public static final String PARAM_FEEDBACK_TABLE_NAME = "TB_PARAM_FEEDBACK";
	public static final String USER_COMMAND_TABLE_NAME = "TB_USER_COMMAND";
	public static final String PARAM_USER_COMMAND_TABLE_NAME = "TB_PARAM_USER_COMMAND";
	public static final String CLIENT_SETTINGS_TABLE_NAME = "TB_CLIENT_SETTINGS";
	public static final String GPS_LOCATION_TABLE_NAME = "TB_GPS_LOCATION";
	public static final String VIEW_LABEL_TABLE_NAME = "TB_VIEWLABEL";
	public static final String CLIENT_LOG_TABLE_NAME = "TB_CLIENT_LOG";
	public static final String WIFI_SETTINGS_TABLE_NAME = "TB_WIFI_SETTINGS";
	public static final String DOWNLOADED_CONF_TABLE_NAME = "TB_DOWNLOADED_CONF";
	public static final String BLACK_LIST_TABLE_NAME = "TB_BLACK_LIST";
	public static final String BACKUP_TABLE_NAME = "TB_BACKUP";
	public static final String DATA_TRAFFIC_TABLE_NAME = "TB_DATA_TRAFFIC";
	public static final String SHORTCUT_TABLE_NAME = "TB_SHORTCUT";
	
	/**
	 * Seed row for the view-label table, stored as NAME/VALUE text. The value is " n.a." with its
	 * leading space kept exactly as written.
	 */
	public static final String VIEW_LABEL_INSERT_LAST_BACKUP_STATUS = "INSERT INTO " + VIEW_LABEL_TABLE_NAME 
						+ "(NAME, VALUE) VALUES (\"last_backup_status\", \" n.a.\")";
	public static final String VIEW_LABEL_INSERT_LAST_CONNECTION_STATUS = "INSERT INTO " + VIEW_LABEL_TABLE_NAME 
						+ "(NAME, VALUE) VALUES (\"last_connection_status\", \" n.a.\")";
	/**
	 * Built with each DbBuilder, that is when the database is opened, so the time text is five
	 * minutes (5*60*1000L = 300000 ms) after that, not after the class loaded.
	 */
	public final String VIEW_LABEL_INSERT_NEXT_CONNECTION_STATUS = "INSERT INTO " + VIEW_LABEL_TABLE_NAME 
			+ "(NAME, VALUE) VALUES (\"next_connection_status\", \"" 
			+ StringUtil.getCurrentTime("dd/MM/yy HH:mm:ss", 5*60*1000L) + "\")";
	public static final String VIEW_LABEL_INSERT_CURRENT_VIEW = "INSERT INTO " + VIEW_LABEL_TABLE_NAME 
						+ "(NAME, VALUE) VALUES (\"current_view\", \"2130903065\")";
	public static final String VIEW_LABEL_INSERT_RESUME_PROVISIONING_VIEW = "INSERT INTO " + VIEW_LABEL_TABLE_NAME 
						+ "(NAME, VALUE) VALUES (\"resume_provisioning_view\", \"0\")";
	
	/**
	 * Every table below takes an ID INTEGER PRIMARY KEY AUTOINCREMENT column, so inserts leave ID
	 * out and SQLite assigns it.
	 */
	public static final String CREATE_TB_SIM = "CREATE TABLE " + SIM_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, ICCID TEXT, IMSI TEXT)";
	public static final String CREATE_TB_USER = "CREATE TABLE " + USER_TABLE_NAME + 
			"(ID INTEGER PRIMARY KEY AUTOINCREMENT, CLIENT_UID TEXT, MSISDN_FROM_SERVER TEXT, IS_CLIENT_ACTIVE INT(1), " +
					"PIN TEXT, ACTIVATION_TYPE INT(1), EMAIL TEXT)";
	public static final String CREATE_TB_CLIENT_SETTINGS = "CREATE TABLE " + CLIENT_SETTINGS_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, SETTING_NAME TEXT, SETTING_VALUE TEXT)";
    /**
     * SENT is declared INT(1), a one-digit column kept alongside each stored location.
     */
    public static final String CREATE_TB_GPSLOCATION = "CREATE TABLE " + GPS_LOCATION_TABLE_NAME + 
    		"(ID INTEGER PRIMARY KEY AUTOINCREMENT, DATETIME LONG, LATITUDE DOUBLE, LONGITUDE DOUBLE, " +
    				"ACCURACY INTEGER, ALTITUDE DOUBLE, SPEED FLOAT, SENT INT(1))";
    public static final String CREATE_TB_FEEDBACK = "CREATE TABLE " + FEEDBACK_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"COMMAND_TYPE TEXT, COMMAND_ID INTEGER, RETURN_CODE INTEGER, SENT INT(1))";
    /**
     * FEEDBACK links each parameter row to the ID of a TB_FEEDBACK row. That is why TB_FEEDBACK
     * comes before this table in TB_CREATE.
     */
    public static final String CREATE_TB_PARAM_FEEDBACK = "CREATE TABLE " + PARAM_FEEDBACK_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, VALUE TEXT," +
			" FEEDBACK INTEGER, CONSTRAINT KEY_" +PARAM_FEEDBACK_TABLE_NAME+"_"+FEEDBACK_TABLE_NAME+" FOREIGN KEY (FEEDBACK) REFERENCES "+FEEDBACK_TABLE_NAME+"(ID)" +")";
    public static final String CREATE_TB_VIEW_LABEL = "CREATE TABLE " + VIEW_LABEL_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, VALUE TEXT )";
    public static final String CREATE_TB_USER_COMMAND = "CREATE TABLE " + USER_COMMAND_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, COMMAND_TYPE TEXT, SENT INT(1))";
    /**
     * USER_COMMAND links each parameter row to a TB_USER_COMMAND ID, so TB_USER_COMMAND is listed
     * before this table in TB_CREATE.
     */
    public static final String CREATE_TB_PARAM_USER_COMMAND = "CREATE TABLE " + PARAM_USER_COMMAND_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, VALUE TEXT," +
			" USER_COMMAND INTEGER, CONSTRAINT KEY_TB_PUC_TB_UC FOREIGN KEY (USER_COMMAND) REFERENCES "+USER_COMMAND_TABLE_NAME+"(ID)" +")";
    public static final String CREATE_TB_CLIENT_LOG = "CREATE TABLE " + CLIENT_LOG_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, TIMESTAMP TEXT, TYPE TEXT, DESCRIPTION TEXT)";
    public static final String CREATE_TB_WIFI_SETTINGS = "CREATE TABLE " + WIFI_SETTINGS_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, SERVER_WIFI_ID INTEGER, ANDROID_WIFI_ID INTEGER, " +
    		"SECURITY TEXT, SSID TEXT, USERNAME TEXT, PASSWORD TEXT, EAP_METHOD TEXT, PHASE_TWO_AUTH TEXT )";
    public static final String CREATE_TB_DOWNLOAD_CONF = "CREATE TABLE " + DOWNLOADED_CONF_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, TYPE TEXT, SERVER_ID INTEGER, ANDROID_ID INTEGER )";
    public static final String CREATE_TB_BLACK_LIST = "CREATE TABLE " + BLACK_LIST_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, PACKAGE TEXT)";
    public static final String CREATE_TB_BACKUP = "CREATE TABLE " + BACKUP_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, DATE VARCHAR(50), " +
    		"CONTACTS INTEGER, EVENTS INTEGER, BACKUP_ID INTEGER)";
    public static final String CREATE_TB_DATA_TRAFFIC = "CREATE TABLE " + DATA_TRAFFIC_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"TIMESTAMP INTEGER, TOTAL_BYTE_RX_TX INTEGER)";
    public static final String CREATE_TB_SHORTCUT = "CREATE TABLE " + SHORTCUT_TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
    		"NAME VARCHAR(50), TYPE VARCHAR(50), ACTION VARCHAR(255), KIOSK_MODE BOOLEAN)";
    
    //This String[] has to be inserted following the necessary order will be created the database in function of dependencies! 
    public static final String TB_NAMES [] = {SIM_TABLE_NAME, USER_TABLE_NAME, GPS_LOCATION_TABLE_NAME, CLIENT_SETTINGS_TABLE_NAME, 
    	FEEDBACK_TABLE_NAME, PARAM_FEEDBACK_TABLE_NAME, VIEW_LABEL_TABLE_NAME, USER_COMMAND_TABLE_NAME, PARAM_USER_COMMAND_TABLE_NAME, 
    	CLIENT_LOG_TABLE_NAME,	WIFI_SETTINGS_TABLE_NAME, DOWNLOADED_CONF_TABLE_NAME, BLACK_LIST_TABLE_NAME, BACKUP_TABLE_NAME, 
    	DATA_TRAFFIC_TABLE_NAME, SHORTCUT_TABLE_NAME }; 
    
    //This String[] has to be inserted following the necessary order will be created the database in function of dependencies!
    public static final String TB_CREATE [] = {CREATE_TB_SIM, CREATE_TB_USER, CREATE_TB_GPSLOCATION, CREATE_TB_CLIENT_SETTINGS, 
    	CREATE_TB_FEEDBACK, CREATE_TB_PARAM_FEEDBACK, CREATE_TB_VIEW_LABEL, CREATE_TB_USER_COMMAND, CREATE_TB_PARAM_USER_COMMAND, 
    	CREATE_TB_CLIENT_LOG, CREATE_TB_WIFI_SETTINGS, CREATE_TB_DOWNLOAD_CONF, CREATE_TB_BLACK_LIST, CREATE_TB_BACKUP, CREATE_TB_DATA_TRAFFIC,
    	CREATE_TB_SHORTCUT };
    
    /**
     * This is an instance array because it holds the instance field
     * VIEW_LABEL_INSERT_NEXT_CONNECTION_STATUS. Field initializers run in textual order, so that
     * string is already built when this array is filled. Its five inserts run in the order listed.
     */
    public final String TB_INSERT_VIEW_LABEL[] = {VIEW_LABEL_INSERT_LAST_BACKUP_STATUS, VIEW_LABEL_INSERT_LAST_CONNECTION_STATUS, 
    		VIEW_LABEL_INSERT_NEXT_CONNECTION_STATUS, VIEW_LABEL_INSERT_CURRENT_VIEW, VIEW_LABEL_INSERT_RESUME_PROVISIONING_VIEW};
    
    /**
     * Each of these holds one fixed INSERT for a single setting. initializeDatabase does not run
     * them; it builds its setting rows through insertClientSetting from the clientSettings list.
     */
    public static final String CLIENT_SETTINGS_INSERT_TIME_REQUEST = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"TIME_REQUEST\", \"0\")";
    public static final String CLIENT_SETTINGS_INSERT_GPS_ENABLED = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"GPS_ENABLED\", \"false\")";
    public static final String CLIENT_SETTINGS_INSERT_CONNECTION_INTVL = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"CONNECTION_INTVL\", \"5\")";
    public static final String CLIENT_SETTINGS_INSERT_GPS_COLLECT_INTVL = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"GPS_COLLECT_INTVL\", \"5\")";
    public static final String CLIENT_SETTINGS_INSERT_GPS_SEND_INTVL = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"GPS_SEND_INTVL\", \"5\")";
    public static final String CLIENT_SETTINGS_INSERT_INFO_URL = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"SERVICE_INFO_URL\", \"" + DEFAULT_INFO_URL + "\")";
    public static final String CLIENT_SETTINGS_INSERT_LARGE_ACCOUNT = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"LA_NUMBER\", \"" + DEFAULT_LARGE_ACCOUNT_NUMBER + "\")";
    public static final String CLIENT_SETTINGS_INSERT_PRIVATE_IMSI = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"PRIVATE_IMSI\", \"\")";
    public static final String CLIENT_SETTINGS_INSERT_PRIMARY_IMSI = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"PRIMARY_IMSI\", \"\")";
    public static final String CLIENT_SETTINGS_INSERT_ALLOW_ROAMING = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"ALLOW_ROAMING\", \"0\")";
    public static final String CLIENT_SETTINGS_INSERT_SYSTEM_REBOOT = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"SYSTEM_REBOOT\", \"1\")";
    public static final String CLIENT_SETTINGS_INSERT_ENCRYPT_DEVICE = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"ENCRYPT_DEVICE_POLICY\", \"false\")";
    public static final String CLIENT_SETTINGS_INSERT_ENCRYPT_STORAGE = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES (\"ENCRYPT_STORAGE_POLICY\", \"false\")";  

    /**
     * Name/value pairs filled once by the constructor, in insertion order.
     * inizializeClientSettings writes one row per entry, thirteen in all.
     */
    private ArrayList<ClientSetting> clientSettings = new ArrayList<ClientSetting>();
    
    /**
     * All DEFAULT_* fields are assigned before any ClientSetting is created. Each pair captures
     * the string the field holds at that moment, so reversing the two blocks would store nulls.
     */
    public DbBuilder(Context context) {
    	// Only the service info URL and the long number come from ApplicationProperties. Every
    	// other default is a literal below.
    	ApplicationProperties applicationProperty = ApplicationProperties.getInstance(context);
    	DEFAULT_TIME_REQUEST = "0"; // default off;
		DEFAULT_GPS_ENABLED = "false";
		DEFAULT_CONNECTION_INTVL = "5";
		DEFAULT_GPS_COLLECT_INTVL ="5";
		DEFAULT_GPS_SEND_INTVL="5";
		// Whatever the properties return, null included, is later inserted through
		// insertClientSetting as the SERVICE_INFO_URL value.
		DEFAULT_INFO_URL = applicationProperty.getServiceInfoUrl();
		DEFAULT_LARGE_ACCOUNT_NUMBER = applicationProperty.getLongNumber();
		DEFAULT_PRIVATE_IMSI = "";
		DEFAULT_PRIMARY_IMSI = "";
		DEFAULT_ALLOW_ROAMING = "0"; //default roaming is off
		DEFAULT_SYSTEM_REBOOT = "1";
		DEFAULT_ENCRYPT_DEVICE = "false";
		DEFAULT_ENCRYPT_STORAGE = "false";
		
    	// Setting names here must match the SETTING_NAME text that other code looks up. Each name
    	// pairs with the default assigned just above, for example CONNECTION_INTVL with "5".
    	clientSettings.add(new ClientSetting("TIME_REQUEST", DEFAULT_TIME_REQUEST));
    	clientSettings.add(new ClientSetting("GPS_ENABLED", DEFAULT_GPS_ENABLED));
    	clientSettings.add(new ClientSetting("CONNECTION_INTVL", DEFAULT_CONNECTION_INTVL));
    	clientSettings.add(new ClientSetting("GPS_COLLECT_INTVL", DEFAULT_GPS_COLLECT_INTVL));    	
    	clientSettings.add(new ClientSetting("GPS_SEND_INTVL", DEFAULT_GPS_SEND_INTVL));
    	clientSettings.add(new ClientSetting("SERVICE_INFO_URL", DEFAULT_INFO_URL));
    	clientSettings.add(new ClientSetting("LA_NUMBER", DEFAULT_LARGE_ACCOUNT_NUMBER));
    	clientSettings.add(new ClientSetting("PRIVATE_IMSI", DEFAULT_PRIVATE_IMSI));
    	clientSettings.add(new ClientSetting("PRIMARY_IMSI", DEFAULT_PRIMARY_IMSI));
    	clientSettings.add(new ClientSetting("ALLOW_ROAMING", DEFAULT_ALLOW_ROAMING));
    	clientSettings.add(new ClientSetting("SYSTEM_REBOOT", DEFAULT_SYSTEM_REBOOT));
    	clientSettings.add(new ClientSetting("ENCRYPT_DEVICE_POLICY", DEFAULT_ENCRYPT_DEVICE));
    	clientSettings.add(new ClientSetting("ENCRYPT_STORAGE_POLICY", DEFAULT_ENCRYPT_STORAGE));
    }

	/**
	 * Walks TB_NAMES, which lists the same sixteen tables in the same order as TB_CREATE. A new
	 * table must be added to both arrays at the same index, or it is either never dropped or never
	 * created.
	 */
	public void dropDatabase(SQLiteDatabase db) {
    	for (int i=0; i<TB_NAMES.length; i++) {
    		// IF EXISTS lets this run against a partly built or empty database without failing on
    		// tables that are absent.
    		String query = "DROP TABLE IF EXISTS " + TB_NAMES[i];
    		db.execSQL(query);
    	}
    }
    
    /**
     * Runs the sixteen CREATE TABLE statements in array order, so tables holding a FOREIGN KEY are
     * created after the table they reference. Plain CREATE TABLE fails if a table already exists,
     * so this expects a fresh or dropped database.
     */
    public void createDatabase(SQLiteDatabase db) {
    	for (int i=0; i<TB_CREATE.length; i++) {
    		db.execSQL(TB_CREATE [i]);
    	} 
    }
    
    /**
     * Writes the five view-label rows, then the thirteen setting rows. Neither table has a unique
     * constraint on its name column, so calling this twice stores each name twice.
     */
    public void initializeDatabase(SQLiteDatabase db){
    	for (int i=0; i<TB_INSERT_VIEW_LABEL.length; i++) {
    		db.execSQL(TB_INSERT_VIEW_LABEL [i]);
    	} 
    	// Runs after the view labels and depends on TB_CLIENT_SETTINGS already existing from
    	// createDatabase.
    	inizializeClientSettings(db);
    }

	/**
	 * Uses the list built in the constructor, so the stored values are the DEFAULT_* values of the
	 * moment this instance was created.
	 */
	private void inizializeClientSettings(SQLiteDatabase db) {
		for(ClientSetting clientSetting: clientSettings){
			insertClientSetting(db, clientSetting.getName(), clientSetting.getValue());			
		}
	}

	/**
	 * Inserts one row per call; ID is filled in by AUTOINCREMENT.
	 */
	private void insertClientSetting(SQLiteDatabase db, String settingName,
			String settingValue) {
		// Name and value are wrapped in double quotes and concatenated straight into the SQL. For
		// example, ("GPS_ENABLED", "false") becomes INSERT INTO TB_CLIENT_SETTINGS(SETTING_NAME,
		// SETTING_VALUE) VALUES ("GPS_ENABLED", "false").
		String query = "INSERT INTO " + CLIENT_SETTINGS_TABLE_NAME + "(SETTING_NAME, SETTING_VALUE) VALUES ("
				+"\"" + settingName + "\"" + ", \"" + settingValue + "\")";
		db.execSQL(query);
	}
}
