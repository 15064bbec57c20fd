/*
 * Builds the full device inventory and uploads it through InventoryServiceHandler. The upload is
 * tried at most twice. A 200 TCP feedback follows whichever attempt succeeds, and 400 follows a
 * second failure. In every case the method then logs completion and queues a FORCED CONNECTION
 * command on CmdProcessorService.
 */
package com.accenture.amos.android.mdmclient.configuration;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.cmd.CmdProcessorService;
import com.accenture.amos.android.mdmclient.cmd.Command;
import com.accenture.amos.android.mdmclient.cmd.CommandFactory;
import com.accenture.amos.android.mdmclient.inventory.Inventory;
import com.accenture.amos.android.mdmclient.inventory.Requisite;
import com.accenture.amos.android.mdmclient.util.Util;
import com.accenture.amos.android.mdmclient.web.http.InventoryServiceHandler;

import java.util.List;

/**
 * Configuration responsible for refreshing Inventory
 */
public class RefreshInventoryConfiguration extends Configuration {

	private static final String TAG = RefreshInventoryConfiguration.class.getName();

	private Context context;

	private List<String> listCommandToken;

	/**
	 * Const.
	 * 
	 * @param context
	 * @param listCommandToken
	 */
	public RefreshInventoryConfiguration(Context context, List<String> listCommandToken) {
		super(context);
		this.context = context;
		this.listCommandToken = listCommandToken;
	}

	/**
	 * Collects the full inventory and sends it, retrying once on failure
	 */
	@Override
	public void configure() {
		Util.init();
		Inventory inventory = new Inventory(context, BluetoothAdapter.getDefaultAdapter());
		// The inventory is collected once, and the retry reuses the same list.
		List<Requisite> listRequisite = inventory.getFullInventory();
		InventoryServiceHandler inventoryService = new InventoryServiceHandler(context, listRequisite);
		try {
			inventoryService.execute();
			// This line is inside the try, so if parsing the id or sending the feedback throws
			// after a successful upload, the catch uploads the inventory a second time.
			sendTCPFeedback("REFRESH_INVENTORY", Integer.parseInt(listCommandToken.get(2)), 200);
		} catch (Exception e) {
			try {
				inventoryService.execute();
				sendTCPFeedback("REFRESH_INVENTORY", Integer.parseInt(listCommandToken.get(2)), 200);
			} catch (Exception ex) {
				Log.e(TAG, "Exception in second attempt to send inventory.", ex);
				// Token 2 must be numeric; a parse failure here escapes configure, because nothing
				// catches it.
				sendTCPFeedback("REFRESH_INVENTORY", Integer.parseInt(listCommandToken.get(2)), 400);
				ex.printStackTrace();
			}
		}
		// Reached after success and after two failures, because the inner catch does not rethrow.
		logger.info(R.string.inventory_ended_info);
		Command cmd = CommandFactory.parse("FORCED CONNECTION", context);
		CmdProcessorService.getInstance().addCommand(cmd);
	}
}
