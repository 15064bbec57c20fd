/*
 * Wraps the Android Context's private-file methods behind one shared instance, so that other code
 * opens, creates and deletes files through this object rather than holding a Context itself.
 */
package com.accenture.amos.android.mdmclient.web.filetransfer;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FileManager
{
	public static final String	TAG							= FileManager.class.getName();

	public static final String	DATE_PATTERN				= "yyyyMMddhhmmss";

	private static FileManager	instance;

	private Context				context;


	private FileManager(Context context)
	{
		this.context = context;
	}

	public synchronized static FileManager getInstance(Context context)
	{
		// Only the Context passed on the first call is kept; Contexts passed on later calls are
		// ignored. The method is synchronized, so two threads cannot both create an instance.
		if (instance == null) instance = new FileManager(context);
		return instance;
	}

	public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException
	{
		return context.openFileOutput(name, mode);
	}

	public FileInputStream openFileInput(String name) throws FileNotFoundException
	{
		return context.openFileInput(name);
	}

	public boolean deleteFile(String name){
		return context.deleteFile(name);
	}
}
