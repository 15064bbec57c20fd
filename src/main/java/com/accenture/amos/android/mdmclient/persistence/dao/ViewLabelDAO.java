package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;

/**
 * Database DAO class for the ViewLabel entity
 * 
 */
public class ViewLabelDAO {

    private static final String TAG = ViewLabelDAO.class.getName();

    // Table name
    public static final String VIEW_LABEL_TABLE_NAME = "TB_VIEWLABEL";
    // Columns names
    public static final String VIEW_LABEL_ID_COLUMN = "ID";
    public static final String VIEW_LABEL_NAME_COLUMN = "NAME";
    public static final String VIEW_LABEL_VALUE_COLUMN = "VALUE";

    public static final String VIEW_LABEL_COLUMNS[] = new String[] {VIEW_LABEL_ID_COLUMN, 
    	VIEW_LABEL_NAME_COLUMN, VIEW_LABEL_VALUE_COLUMN};

    /**
     * Label keys matched against the NAME column by updateLabel and getLabelValue.
     */
    public static final String CURRENT_VIEW = "current_view";
    public static final String RESUME_PROVISIONING_VIEW = "resume_provisioning_view";
    public static final String SERVICE_STATUS = "service_status";
    public static final String LAST_CONNECTION_DATE = "last_connection_status";
    public static final String NEXT_CONNECTION_DATE = "next_connection_status";
    public static final String LAST_BACKUP_DATE = "last_backup_status";
    
    // current view while provisioning (<br/>
    // 0: TC/Privacy view<br/>
    // 1: Device check<br/>
    // 2: Select service<br/>
    // 3: Resume service view)<br/>
    // 4: Resume PIN view<br/>
    // 5: Resume Secret question view<br/>
    // 6: Resume last waiting provisioning view<br/>
    public static final String RESUME_TC_VIEW = "0";
    public static final String RESUME_DEVICE_INFO_VIEW = "1";
    public static final String SELECT_SERVICE_VIEW = "2";
    public static final String RESUME_SERVICE_ACCOUNT_VIEW = "3";    
    public static final String RESUME_PIN_VIEW = "4";
    public static final String RESUME_SECRET_QUESTION_ANSWER_VIEW = "5";
    public static final String RESUME_LAST_PROVISIONING_VIEW = "6";   

    // Instance of DbConnectorOpenHelper used to perform operations
    private DbConnectorOpenHelper dbHelper;

    /**
     * Constructor which receives the application context which need for creating DbConnectorOpenHelper
     * 
     * @param aContext
     */
    public ViewLabelDAO(Context aContext) {
        dbHelper = DbConnectorOpenHelper.getInstance(aContext);
    }
    
    /**
     * Set the value of a label
     * 
     * @param aName
     * @param aValue
     */
    public void updateLabel(String aName, String aValue) {            
        // updateLabel never inserts, so a label must already exist as a row. If no row has this
        // name, nothing is written and only an error is logged.
        Cursor c = dbHelper.select(VIEW_LABEL_TABLE_NAME, VIEW_LABEL_COLUMNS, VIEW_LABEL_NAME_COLUMN + "=?",
                new String[]{aName}, null, null, null);  

        ContentValues values = new ContentValues();
        if (c.getCount() != 0) {  
        	c.moveToFirst();         
            // The update goes by the row ID of the first match. If several rows share a name, only
            // that one row changes.
            long idLabel = c.getLong(c.getColumnIndex(VIEW_LABEL_ID_COLUMN));
            values.put(VIEW_LABEL_VALUE_COLUMN, aValue);
            dbHelper.update(VIEW_LABEL_TABLE_NAME, idLabel, values);              
        }
        else {
            Log.e(TAG, "Not exist any label with name: " + aName);
        }       
        c.close();
    }    
    
    /**
     * Get the value of a label
     * 
     * @param aName
     * @return
     */
    public String getLabelValue(String aName) {
        // This empty value is returned when no row has the name.
        String value = "";
        
        Cursor c = dbHelper.select(VIEW_LABEL_TABLE_NAME, VIEW_LABEL_COLUMNS, VIEW_LABEL_NAME_COLUMN + "=?", 
        		new String[]{aName}, null, null, null);  
        
        if (c.getCount() != 0) {
        	c.moveToFirst();
            // This may still be null when the stored VALUE column is SQL NULL.
            value = c.getString(c.getColumnIndex(VIEW_LABEL_VALUE_COLUMN));
        }
        else {
            Log.e(TAG, "Not exist any label with name: " + aName);
        }      
        // The cursor is closed on both branches before returning.
        c.close();
        return value;
    }
    
}
